/*
 * Matches on the sender: each comma-separated term becomes a FromStringTerm, which the base class
 * joins with OR and negates for exclusion.
 */
package i2.application.banco.messagerie.filtre;

import javax.mail.search.FromStringTerm;
import javax.mail.search.SearchTerm;

/**
 * Critère de tri des messages sur l'expéditeur.
 */
public class FiltreMessagesFROM extends FiltreMessages {

  public FiltreMessagesFROM(String p_termes, boolean p_inclusion) {
    super(p_termes, p_inclusion);
  }

  protected SearchTerm critere(String p_terme) {
    return new FromStringTerm(p_terme);
  }

}
