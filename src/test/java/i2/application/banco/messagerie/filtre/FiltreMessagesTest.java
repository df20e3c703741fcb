/*
 * Checks the subject, From, TO and CC filters on one message built in memory, through the object
 * each filter returns from getFiltre. The first constructor argument is a comma-separated list of
 * terms, and the second chooses inclusion or exclusion.
 */
package i2.application.banco.messagerie.filtre;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

class FiltreMessagesTest {

  private static MimeMessage message() throws Exception {
    MimeMessage l_msg= new MimeMessage(Session.getInstance(new Properties()));
    l_msg.setSubject("Compte rendu de la reunion");
    l_msg.setFrom(new InternetAddress("paul@exemple.fr"));
    l_msg.setRecipients(Message.RecipientType.TO, "jean@exemple.fr");
    l_msg.setRecipients(Message.RecipientType.CC, "marie@exemple.fr");
    return l_msg;
  }

  @Test
  void inclusionRetientUnDesTermesExclusionLesEcarte() throws Exception {
    MimeMessage l_msg= message();
    // REUNION matches the subject's "reunion", so matching ignores case, and the space after the
    // comma does not block the match; exclusion gives the opposite result for the same terms.
    assertTrue(new FiltreMessagesSujet("facture, REUNION", true).getFiltre().match(l_msg));
    assertFalse(new FiltreMessagesSujet("facture, REUNION", false).getFiltre().match(l_msg));
    assertFalse(new FiltreMessagesSujet("facture,devis", true).getFiltre().match(l_msg));
    assertTrue(new FiltreMessagesSujet("facture,devis", false).getFiltre().match(l_msg));
  }

  @Test
  void chaqueFiltreExamineSonChamp() throws Exception {
    MimeMessage l_msg= message();
    assertTrue(new FiltreMessagesFROM("paul@", true).getFiltre().match(l_msg));
    // Each filter looks only at its own field: jean@ is in TO but not in From, and marie@ is in CC
    // but not in TO.
    assertFalse(new FiltreMessagesFROM("jean@", true).getFiltre().match(l_msg));
    assertTrue(new FiltreMessagesTO("jean@", true).getFiltre().match(l_msg));
    assertFalse(new FiltreMessagesTO("marie@", true).getFiltre().match(l_msg));
    assertTrue(new FiltreMessagesCC("marie@", true).getFiltre().match(l_msg));
    assertFalse(new FiltreMessagesCC("jean@", true).getFiltre().match(l_msg));
  }

}
