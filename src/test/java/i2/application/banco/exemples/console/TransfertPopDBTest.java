/*
 * Tests TransfertPopDB end to end. BoiteEssai delivers messages to jean's GreenMail POP3 box and
 * runs the program in a separate JVM in the test directory, and the H2 database messagerie in that
 * directory is then queried directly. Before each test the schema script creates the tables there.
 * The tests cover copying without recopying, attachments written to disk, log levels and failed
 * copies, filters from the configuration, and startup errors.
 */
package i2.application.banco.exemples.console;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TransfertPopDBTest extends BoiteEssai
{
	@BeforeEach
	void creeSchema() throws Exception{
		// JUnit runs the superclass @BeforeEach first, so repertoire and the configuration copy
		// already exist when the H2 RUNSCRIPT command creates the schema.
		requete("RUNSCRIPT FROM '"+Paths.get("src/main/sql/messagerie.sql").toAbsolutePath()+"'");
	}
	
	/**
	 * Exécute une requête sur la base de la configuration ; renvoie les lignes d'un select, valeurs sans blancs autour et séparées par '|'.
	 */
	private List<String> requete(String sql) throws Exception{
		List<String> lignes = new ArrayList<String>();
		// This is the same database as the configuration's jdbc:h2:./messagerie;MODE=Oracle,
		// because the program runs with repertoire as its working directory.
		try(Connection c = DriverManager.getConnection("jdbc:h2:"+repertoire+"/messagerie;MODE=Oracle", "sa", "")){
			Statement st = c.createStatement();
			// execute returns false for DDL and updates, so those give an empty list.
			if(!st.execute(sql)) return lignes;
			ResultSet rs = st.getResultSet();
			while(rs.next()){
				StringBuilder sb = new StringBuilder();
				// String.valueOf turns SQL NULL into the text null, which the expected strings
				// rely on; for example emetteur_nom is null for a bare address.
				for(int i=1;i<=rs.getMetaData().getColumnCount();i++) sb.append(i>1 ? "|" : "").append(String.valueOf(rs.getString(i)).trim());
				lignes.add(sb.toString());
			}
		}
		return lignes;
	}
	
	private Lanceur copie() throws Exception{
		Lanceur l = lance(TransfertPopDB.class);
		// The failure message joins both streams because the program reports some errors on
		// standard output.
		assertEquals(0, l.statut, l.sortie+l.erreurs);
		return l;
	}
	
	@Test
	void copieLaBoitePuisLesSeulsNouveauxMessages() throws Exception{
		byte[] pj = {0, 1, 2, (byte)255, 10, 13, 'z'};
		depose("Reunion", "Paul <paul@exemple.fr>", "Jean <jean@localhost>", "marie@exemple.fr", 1, null);
		depose("Rapport", "marie@exemple.fr", "jean@localhost", null, 2, pj);
		depose("Autre", "paul@exemple.fr", "jean@localhost", null, 3, null);
		copie();
		
		// Sent dates are DEBUT plus 1, 2 and 3 minutes; emetteur_nom holds Paul only where the
		// From header carries a display name.
		assertEquals("[Reunion|paul@exemple.fr|Paul|Texte de Reunion|2026-01-05 10:01:00, Rapport|marie@exemple.fr|null|Texte de Rapport|2026-01-05 10:02:00, Autre|paul@exemple.fr|null|Texte de Autre|2026-01-05 10:03:00]",
			requete("select sujet, emetteur_smtp, emetteur_nom, contenu, date_envoi from message order by date_envoi").toString());
		assertEquals("[jean@localhost|Jean|TO, marie@exemple.fr|null|CC]",
			requete("select d.smtp, d.nom, d.type from destinataire d join message m on m.id = d.message_id where m.sujet = 'Reunion' order by d.type desc").toString());
		List<String> pjs = requete("select p.id, p.nom, p.mime from piece_jointe p join message m on m.id = p.message_id where m.sujet = 'Rapport'");
		assertEquals(1, pjs.size());
		String[] colonnes = pjs.get(0).split("\\|");
		assertEquals("donnees.bin|application/octet-stream", colonnes[1]+"|"+colonnes[2]);
		// The attachment is saved as <id>$donnees.bin in copies/pieces-jointes; the bytes include
		// 0, 255, LF and CR to check an exact byte-for-byte copy.
		assertArrayEquals(pj, Files.readAllBytes(fichier("copies/pieces-jointes/"+colonnes[0]+"$donnees.bin")));
		
		// A second run over the unchanged box adds nothing; afterwards a message at minute 10 is
		// the only one added.
		copie();
		assertEquals("[3]", requete("select count(*) from message").toString());
		
		depose("Quatrieme", "paul@exemple.fr", "jean@localhost", null, 10, null);
		copie();
		assertEquals("[Reunion, Rapport, Autre, Quatrieme]", requete("select sujet from message order by date_envoi").toString());
	}
	
	@Test
	void tracesEtEchecsDeCopie() throws Exception{
		StringBuilder sujetTropLong = new StringBuilder();
		for(int i=0;i<1100;i++) sujetTropLong.append('L');
		// The 1100-character subject makes this copy fail, so its raw text lands in copies/echecs.
		depose(sujetTropLong.toString(), "paul@exemple.fr", "jean@localhost", null, 1, null);
		depose("Suivant", "paul@exemple.fr", "jean@localhost", null, 2, null);
		// An unknown charset makes this body unreadable, giving the second failed copy.
		deposeCorps("Illisible", 2, "Texte\r\n", "text/plain; charset=x-inconnu");
		// l'apostrophe est le 4000e caractère du contenu
		String ligne = "a".repeat(898)+"\r\n";
		// Four lines of 898 letters plus CRLF make 3600 characters, and 399 more letters put the
		// apostrophe at position 4000; the stored content has length 4000 and ends with that
		// apostrophe.
		deposeCorps("Long", 3, ligne+ligne+ligne+ligne+"a".repeat(399)+"'suite\r\n", "text/plain; charset=us-ascii");
		configure("<niveau>INFO</niveau>", "<niveau>DEBUG</niveau>");
		configure("<fichier></fichier>", "<fichier>traces.log</fichier>");
		Lanceur l = copie();
		
		// Once a trace file is configured, DEBUG traces go to traces.log and not to standard
		// output.
		assertFalse(l.sortie.contains("DEBUT"), l.sortie);
		String traces = lit("traces.log");
		assertTrue(traces.contains("[DEBUG] Connexion POP3 : DEBUT") && traces.contains("[INFO] Fermeture générale : FIN"), traces);
		assertEquals("[Suivant|18|null, Long|4000|']", requete("select sujet, length(contenu), substr(contenu, 4000) from message order by date_envoi").toString());
		String[] echecs = fichier("copies/echecs").toFile().list();
		// Two raw copies of failed messages plus erreurs.log; Suivant and Long are copied to the
		// database.
		assertEquals(3, echecs.length);
		String journal = lit("copies/echecs/erreurs.log");
		String echecsBruts = "";
		for(String id : echecs){
			if(id.equals("erreurs.log")) continue;
			assertTrue(journal.contains("Impossible de copier le message "+id), journal);
			echecsBruts += lit("copies/echecs/"+id);
		}
		assertTrue(echecsBruts.contains("Subject: LLLL") && echecsBruts.contains("Subject: Illisible"), echecsBruts);
		
		// A new over-long message gives the ERREUR-level run an error to log, while INFO and DEBUG
		// lines must be absent.
		depose(sujetTropLong.toString(), "paul@exemple.fr", "jean@localhost", null, 4, null);
		configure("<niveau>DEBUG</niveau>", "<niveau>ERREUR</niveau>");
		configure("traces.log", "erreurs-seules.log");
		copie();
		traces = lit("erreurs-seules.log");
		assertTrue(traces.contains("[ERREUR] Echec de copie") && !traces.contains("[INFO]") && !traces.contains("[DEBUG]"), traces);
	}
	
	private String lit(String fichier) throws Exception{
		return new String(Files.readAllBytes(fichier(fichier)), StandardCharsets.UTF_8);
	}
	
	@Test
	void filtresSurLeSujetLExpediteurEtLesDestinataires() throws Exception{
		configure("<actif>faux</actif>", "<actif>vrai</actif>");
		configure("<sujets>\n\t\t\t<termes></termes>", "<sujets>\n\t\t\t<termes>rapport, facture</termes>");
		configure("<expediteurs>\n\t\t\t<termes></termes>\n\t\t\t<inclusion>vrai", "<expediteurs>\n\t\t\t<termes>pub@</termes>\n\t\t\t<inclusion>faux");
		configure("<destinataires-TO>\n\t\t\t<termes></termes>", "<destinataires-TO>\n\t\t\t<termes>jean@</termes>");
		configure("<destinataires-CC>\n\t\t\t<termes></termes>\n\t\t\t<inclusion>vrai", "<destinataires-CC>\n\t\t\t<termes>chef@</termes>\n\t\t\t<inclusion>faux");
		depose("Rapport retenu", "paul@exemple.fr", "jean@localhost", "marie@exemple.fr", 1, null);
		depose("Autre sujet", "paul@exemple.fr", "jean@localhost", null, 2, null);
		depose("Facture", "pub@exemple.fr", "jean@localhost", null, 3, null);
		depose("Rapport pour marie", "paul@exemple.fr", "marie@exemple.fr", null, 4, null);
		depose("Rapport vu du chef", "paul@exemple.fr", "jean@localhost", "chef@exemple.fr", 5, null);
		copie();
		assertEquals("[Rapport retenu]", requete("select sujet from message").toString());
	}
	
	@Test
	void erreursDeLancement() throws Exception{
		Lanceur l = lance(TransfertPopDB.class, "-h");
		assertEquals(255, l.statut);
		assertTrue(l.sortie.startsWith("Usage :"), l.sortie);
		
		l = lance(TransfertPopDB.class, "-c", "absent.xml");
		assertEquals(255, l.statut);
		assertTrue(l.sortie.contains("Erreur de chargement|lecture du fichier de configuration"), l.sortie);
		
		// Each step restores the directory broken in the previous step before breaking the next,
		// so each run meets exactly one error.
		Files.delete(fichier("copies/pieces-jointes"));
		l = lance(TransfertPopDB.class);
		assertEquals(255, l.statut);
		assertTrue(l.sortie.contains("Repertoire des pieces-jointes invalide"), l.sortie);
		
		Files.createDirectories(fichier("copies/pieces-jointes"));
		Files.delete(fichier("copies/echecs"));
		l = lance(TransfertPopDB.class);
		assertEquals(255, l.statut);
		assertTrue(l.sortie.contains("Repertoire des copies d'echecs invalide"), l.sortie);
		
		Files.createDirectories(fichier("copies/echecs"));
		configure("<serveur>localhost</serveur>", "");
		l = lance(TransfertPopDB.class);
		assertEquals(255, l.statut);
		// With the serveur element removed the server is null; the message names the user but must
		// not show the password.
		assertTrue(l.sortie.contains("Compte POP invalide : serveur/nom/passe=null/jean/") && !l.sortie.contains("secret"), l.sortie);
	}
}
