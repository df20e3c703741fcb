/*
 * Calls CopieMessagesSRC directly in this JVM against a GreenMail POP3 server, in the order
 * initialisation, litTousMessages, copieListeMessages, supprimerMessages, fermeture. It checks the
 * files written, the latest sent date kept and that the box is emptied.
 */
package i2.application.banco.messagerie;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Date;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

class CopieMessagesSRCTest {

  @TempDir
  File repertoire;

  @Test
  void litTousLesMessagesLesCopiePuisLesSupprime() throws Exception {
    GreenMail l_serveur= new GreenMail(ServerSetupTest.POP3.dynamicPort());
    l_serveur.start();
    try {
      GreenMailUser l_jean= l_serveur.setUser("jean@localhost", "jean", "secret");
      for (int i= 1; i <= 2; i++) {
        MimeMessage l_msg= new MimeMessage(Session.getInstance(System.getProperties()));
        l_msg.setSubject("Message " + i);
        l_msg.setFrom("paul@exemple.fr");
        l_msg.setText("texte");
        // Sent dates of i × 10^12 ms give 10^12 and 2 × 10^12; the second is the latest, which
        // getDerniereDate must return.
        l_msg.setSentDate(new Date(i * 1000000000000L));
        l_jean.deliver(l_msg);
      }
      // The dynamic port reaches the mail session as a system property, so it is cleared in
      // finally to keep it from leaking into other tests in the same JVM.
      System.setProperty("mail.pop3.port", Integer.toString(l_serveur.getPop3().getPort()));

      CopieMessagesSRC l_copie= new CopieMessagesSRC("localhost", "jean", "secret");
      l_copie.setModeTrace(false);
      l_copie.setDirMessages(repertoire.getPath());
      l_copie.setDirEchecs(repertoire.getPath());
      l_copie.initialisation();
      l_copie.litTousMessages();
      l_copie.copieListeMessages();
      l_copie.supprimerMessages();
      l_copie.fermeture();

      // deux messages, derniere-date et erreurs.log
      assertEquals(4, repertoire.list().length);
      assertEquals(new Date(2000000000000L), l_copie.getDerniereDate());
      assertEquals(0, l_serveur.getReceivedMessages().length);
    } finally {
      System.clearProperty("mail.pop3.port");
      l_serveur.stop();
    }
  }

}
