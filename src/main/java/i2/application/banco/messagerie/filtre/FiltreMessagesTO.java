package i2.application.banco.messagerie.filtre;

import javax.mail.Message;
import javax.mail.search.RecipientStringTerm;
import javax.mail.search.SearchTerm;

/**
 * Critère de tri des messages sur les destinataires principaux (TO).
 */
public class FiltreMessagesTO extends FiltreMessages {

  public FiltreMessagesTO(String p_termes, boolean p_inclusion) {
    super(p_termes, p_inclusion);
  }

  protected SearchTerm critere(String p_terme) {
    return new RecipientStringTerm(Message.RecipientType.TO, p_terme);
  }

}
