package i2.application.banco.messagerie.filtre;

import javax.mail.search.SubjectTerm;
import javax.mail.search.SearchTerm;

/**
 * Critère de tri des messages sur le sujet.
 */
public class FiltreMessagesSujet extends FiltreMessages {

  public FiltreMessagesSujet(String p_termes, boolean p_inclusion) {
    super(p_termes, p_inclusion);
  }

  protected SearchTerm critere(String p_terme) {
    return new SubjectTerm(p_terme);
  }

}
