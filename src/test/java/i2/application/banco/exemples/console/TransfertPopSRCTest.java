/*
 * Tests TransfertPopSRC, which copies raw messages from jean's POP3 box into copies/messages,
 * running it in a separate JVM through BoiteEssai. The helper copie reads back every file there
 * except derniere-date, so counts accumulate across runs within a test.
 */
package i2.application.banco.exemples.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class TransfertPopSRCTest extends BoiteEssai
{
	/**
	 * Copie la boîte et renvoie le contenu des messages copiés, sans le fichier de la dernière date.
	 */
	private List<String> copie() throws Exception{
		Lanceur l = lance(TransfertPopSRC.class);
		assertEquals(0, l.statut, l.sortie+l.erreurs);
		List<String> messages = new ArrayList<String>();
		try(Stream<Path> fichiers = Files.list(fichier("copies/messages"))){
			// Path.endsWith compares whole name elements, so only a file named exactly
			// derniere-date is skipped.
			for(Object f : fichiers.filter(f -> !f.endsWith("derniere-date")).toArray())
				messages.add(new String(Files.readAllBytes((Path)f), StandardCharsets.UTF_8));
		}
		return messages;
	}
	
	@Test
	void copieLesMessagesBrutsPuisLesSeulsNouveaux() throws Exception{
		depose("Reunion", "paul@exemple.fr", "jean@localhost", "marie@exemple.fr", 1, null);
		depose("Rapport", "marie@exemple.fr", "jean@localhost", null, 2, new byte[]{1, 2, 3});
		depose("Autre", "paul@exemple.fr", "jean@localhost", null, 3, null);
		List<String> messages = copie();
		
		assertEquals(3, messages.size());
		String tous = String.join("\n", messages);
		assertTrue(tous.contains("Subject: Reunion") && tous.contains("Cc: marie@exemple.fr") && tous.contains("Texte de Reunion"), tous);
		// AQID is the base64 form of bytes 1, 2 and 3, so the attachment is kept in its encoded
		// form.
		assertTrue(tous.contains("filename=donnees.bin") && tous.contains("AQID"), tous);
		
		// A second run with no new mail still finds three files, so nothing was copied twice.
		assertEquals(3, copie().size());
		
		configure("<actif>faux</actif>", "<actif>vrai</actif>");
		configure("<sujets>\n\t\t\t<termes></termes>\n\t\t\t<inclusion>vrai", "<sujets>\n\t\t\t<termes>ignorer</termes>\n\t\t\t<inclusion>faux");
		depose("A ignorer", "paul@exemple.fr", "jean@localhost", null, 9, null);
		depose("Quatrieme", "paul@exemple.fr", "jean@localhost", null, 10, null);
		messages = copie();
		// The exclusion filter drops "A ignorer", so only Quatrieme adds a fourth file.
		assertEquals(4, messages.size());
		assertTrue(String.join("\n", messages).contains("Subject: Quatrieme"));
	}
	
	@Test
	void repertoireDesMessagesAbsent() throws Exception{
		Files.delete(fichier("copies/messages"));
		Lanceur l = lance(TransfertPopSRC.class);
		assertEquals(255, l.statut);
		assertTrue(l.sortie.contains("Repertoire des messages invalide"), l.sortie);
	}
}
