/*
 * Checks the three outcomes of reading a parameter by XPath: the text of a present node, null for
 * an absent node, and ParametresException for a malformed expression.
 */
package i2.application.banco.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ParametresXMLTest
{
	@Test
	void parametreAbsentOuExpressionInvalide() throws Exception{
		// The relative file name is resolved against the working directory the tests run in.
		Parametres p = new ParametresXML("msgcopy-config.xml");
		assertEquals("jean", p.litParametre("/proprietes/bal/utilisateur"));
		assertNull(p.litParametre("/proprietes/bal/inconnu"));
		assertThrows(ParametresException.class, () -> p.litParametre("/proprietes/[["));
	}
}
