/*
 * Runs LitConfiguration in another JVM against msgcopy-config.xml in the working directory. It
 * checks that an XPath with a predicate yields the configured value, and that a missing file or a
 * missing -f option ends with status 255.
 */
package i2.application.banco.exemples.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LitConfigurationTest
{
	private static final String PROGRAMME = LitConfiguration.class.getName();
	
	@Test
	void litUnParametreDesigneParUnPredicat() throws Exception{
		// Lanceur.lance(String...) runs in ".", so the configuration file is read from the
		// directory the tests are started from.
		Lanceur l = Lanceur.lance(PROGRAMME, "-f", "msgcopy-config.xml", "-p", "/proprietes/copie[@id='sgbd']/db-url");
		assertEquals(0, l.statut, l.erreurs);
		assertTrue(l.sortie.contains("= jdbc:h2:./messagerie;MODE=Oracle"), l.sortie);
	}
	
	@Test
	void fichierAbsent() throws Exception{
		Lanceur l = Lanceur.lance(PROGRAMME, "--fichier", "absent.xml", "--parametre", "/proprietes/bal/serveur");
		assertEquals(255, l.statut);
		assertTrue(l.erreurs.contains("Impossible d'instancier le composant de configuration\n") && l.erreurs.contains("absent.xml"), l.erreurs);
	}
	
	@Test
	void optionFichierAbsente() throws Exception{
		Lanceur l = Lanceur.lance(PROGRAMME, "-p", "/proprietes/bal/serveur");
		assertEquals(255, l.statut);
		assertTrue(l.erreurs.contains("FICHIER"), l.erreurs);
		assertTrue(l.sortie.startsWith("usage:"), l.sortie);
	}
}
