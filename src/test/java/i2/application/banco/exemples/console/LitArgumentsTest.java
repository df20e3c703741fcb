/*
 * Runs LitArguments in a separate JVM through Lanceur and checks its exit status, standard output
 * and standard error for three cases: a successful parse with long and short options plus an
 * unknown one, a missing required option, and an age that is not an integer.
 */
package i2.application.banco.exemples.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LitArgumentsTest
{
	private static final String PROGRAMME = LitArguments.class.getName();
	
	@Test
	void saluePuisListeLesOptionsTrouveesEtRestantes() throws Exception{
		Lanceur l = Lanceur.lance(PROGRAMME, "--prenom", "Jean", "--age", "42", "-d", "-x");
		assertEquals(0, l.statut, l.erreurs);
		assertTrue(l.sortie.startsWith("Bonjour Jean, vous avez 42 ans"), l.sortie);
		assertTrue(l.sortie.contains("> PRENOM = Jean") && l.sortie.contains("> AGE = 42") && l.sortie.contains("> DETAIL"), l.sortie);
		// Searching only after the "options restantes" heading checks that the unrecognised -x is
		// listed among the leftover options, not just anywhere in the output.
		assertTrue(l.sortie.substring(l.sortie.indexOf("options restantes")).contains("> -x"), l.sortie);
	}
	
	@Test
	void optionObligatoireAbsente() throws Exception{
		Lanceur l = Lanceur.lance(PROGRAMME, "-a", "42");
		assertEquals(255, l.statut);
		assertTrue(l.erreurs.contains("PRENOM"), l.erreurs);
		assertTrue(l.sortie.startsWith("Usage : LitArguments"), l.sortie);
	}
	
	@Test
	void ageQuiNEstPasUnEntier() throws Exception{
		Lanceur l = Lanceur.lance(PROGRAMME, "-p", "Jean", "-a", "quarante");
		assertEquals(255, l.statut);
		assertTrue(l.erreurs.contains("Erreur, l'age doit etre un nombre entier"), l.erreurs);
		assertEquals("", l.sortie);
	}
}
