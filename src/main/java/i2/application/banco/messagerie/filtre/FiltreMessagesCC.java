package i2.application.banco.messagerie.filtre;

import javax.mail.Message;
import javax.mail.search.RecipientStringTerm;
import javax.mail.search.SearchTerm;

/**
 * Critère de tri des messages sur les destinataires en copie (CC).
 */
public class FiltreMessagesCC extends FiltreMessages {

  public FiltreMessagesCC(String p_termes, boolean p_inclusion) {
    super(p_termes, p_inclusion);
  }

  protected SearchTerm critere(String p_terme) {
    return new RecipientStringTerm(Message.RecipientType.CC, p_terme);
  }

}
