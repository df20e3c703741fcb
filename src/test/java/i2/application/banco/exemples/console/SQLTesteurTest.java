/*
 * Drives SQLTesteur as a separate process by feeding its standard input with SQL statements and
 * !-commands, against an H2 database in a per-test temporary directory. The helper pilote connects
 * by driver and URL; other tests cover a JNDI lookup, a missing data source and an unknown driver.
 */
package i2.application.banco.exemples.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SQLTesteurTest
{
	private static final String PROGRAMME = SQLTesteur.class.getName();
	
	@TempDir
	File repertoire;
	
	/**
	 * The relative URL jdbc:h2:./banco resolves against the temporary working directory, so each
	 * test starts with a fresh database; "-p" followed by "" passes an empty password.
	 */
	private Lanceur pilote(String commandes) throws Exception{
		return Lanceur.lance(repertoire, null, commandes, PROGRAMME, "-d", "org.h2.Driver", "-u", "jdbc:h2:./banco", "-n", "sa", "-p", "");
	}
	
	@Test
	void consoleParPiloteEtURL() throws Exception{
		Lanceur l = pilote(String.join("\n",
			"create table t(id int, nom varchar(20));",
			"insert into t values(1, 'a');",
			"insert into t values(2, 'b');",
			"insert into inconnue values(3);",
			"select * from t;",
			"!export-csv", "!export-xml", "!check", "!trace-on",
			"select nom from t where id=2;",
			"!stop", ""));
		assertEquals(0, l.statut, l.erreurs);
		// A split with limit -1 yields one more piece than there are matches, so 3 pieces means
		// exactly the two good inserts reported a modified row; the insert into the unknown table
		// did not.
		assertTrue(l.sortie.split("1ligne\\(s\\) modifiee\\(s\\)", -1).length == 3, l.sortie);
		assertTrue(l.sortie.contains("INCONNUE") && l.sortie.contains("{insert into inconnue values(3)}"), l.sortie);
		assertTrue(l.sortie.contains("ID NOM \n1 a 2 b "), l.sortie);
		assertTrue(l.sortie.contains("ID,NOM\n1,a\n2,b\n"), l.sortie);
		assertTrue(l.sortie.contains("<colonne nom=\"NOM\">b</colonne>"), l.sortie);
		assertTrue(l.sortie.contains("Connexion valide"), l.sortie);
		assertTrue(l.sortie.contains("DB : {select nom from t where id=2} executee sur"), l.sortie);
	}
	
	@Test
	void exportAvantToutSelectPuisFinDeLEntree() throws Exception{
		Lanceur l = pilote("!export-xml\n!export-csv\nselect 1 from dual;\n");
		assertEquals(0, l.statut, l.erreurs);
		// Three pieces means the message appears twice, once for each export issued before any
		// select.
		assertEquals(3, l.sortie.split("aucun resultat de SELECT a exporter", -1).length, l.sortie);
	}
	
	@Test
	void sourceDeDonneesManquante() throws Exception{
		Lanceur l = Lanceur.lance(repertoire, null, "!stop\n", PROGRAMME, "-n", "sa");
		assertEquals(255, l.statut);
		assertTrue(l.erreurs.contains("source de donnees manquante"), l.erreurs);
		assertTrue(l.sortie.startsWith("Usage :"), l.sortie);
	}
	
	@Test
	void piloteIntrouvable() throws Exception{
		Lanceur l = Lanceur.lance(repertoire, null, "select 1;\n!check\n!stop\n", PROGRAMME, "-d", "pilote.Inexistant", "-u", "jdbc:h2:./banco");
		// An unknown driver does not stop the program: it reports the failure, !check reports an
		// invalid connection, and the exit status is still 0.
		assertEquals(0, l.statut, l.erreurs);
		assertTrue(l.sortie.contains("Impossible d'instancier le pilote"), l.sortie);
		assertTrue(l.sortie.contains("Connexion invalide"), l.sortie);
	}
	
	/**
	 * La source jdbc/banco de la configuration JNDI livrée dans stubs/ désigne la même base que l'URL.
	 */
	@Test
	void consoleParSourceJNDI() throws Exception{
		Path stubs = Paths.get("stubs").toAbsolutePath();
		Files.createDirectories(repertoire.toPath().resolve("stubs/jndi"));
		Files.copy(stubs.resolve("jndi/jdbc.properties"), repertoire.toPath().resolve("stubs/jndi/jdbc.properties"));
		// This first run, by URL, creates and fills the table so the second run, by JNDI name with
		// stubs added to the class path, can read it from the same database file.
		pilote("create table t(id int);\ninsert into t values(7);\n!stop\n");
		
		Lanceur l = Lanceur.lance(repertoire, stubs.toString(), "select * from t;\n!stop\n", PROGRAMME, "-s", "jdbc/banco");
		assertEquals(0, l.statut, l.erreurs);
		assertTrue(l.sortie.contains("ID \n7 "), l.sortie);
	}
}
