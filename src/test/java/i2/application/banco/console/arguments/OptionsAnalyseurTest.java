/*
 * Checks the parser on a value option with nothing after it, and on a switch, an undeclared
 * argument and a repeated option.
 */
package i2.application.banco.console.arguments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class OptionsAnalyseurTest
{
	@Test
	void optionSansValeur(){
		OptionsAnalyseur oa = new OptionsAnalyseur();
		oa.ajouteOption("CONF", 'c', "conf");
		// --conf is the last argument, so no value follows it and analyse throws; the detailed
		// message must name the option.
		OptionsAnalyseurException e = assertThrows(OptionsAnalyseurException.class, () -> oa.analyse(new String[]{"--conf"}));
		assertTrue(e.getMessageDetaille().contains("CONF"), e.getMessageDetaille());
	}
	
	@Test
	void commutateurSansValeurEtOptionRepetee() throws Exception{
		OptionsAnalyseur oa = new OptionsAnalyseur();
		oa.ajouteCommutateur("HELP", 'h', "help");
		oa.ajouteOption("CONF", 'c', "conf");
		// -h takes no value, "reste" matches no declared form and is kept aside, and CONF is given
		// twice, so the later b.xml wins.
		oa.analyse(new String[]{"-h", "reste", "-c", "a.xml", "--conf", "b.xml"});
		assertTrue(oa.estRenseignee("HELP"));
		assertEquals("b.xml", oa.getOption("CONF"));
		assertEquals(Arrays.asList("reste"), oa.getOptionsRestantes());
	}
}
