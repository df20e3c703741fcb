package i2.application.banco.messagerie.filtre;

import javax.mail.search.NotTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.SearchTerm;

/**
 * Critère de tri des messages sur un de leurs champs, à partir d'une liste de termes séparés par des virgules.<br>
 * En inclusion, le critère retient les messages dont le champ contient l'un des termes ; en exclusion, ceux dont le champ n'en contient aucun.<br>
 * Les classes dérivées précisent le champ examiné.
 */
public abstract class FiltreMessages {

  protected String termes;
  protected boolean inclusion;

  /**
   * @param p_termes termes séparés par des virgules
   * @param p_inclusion true pour retenir les messages qui contiennent un terme, false pour les écarter
   */
  public FiltreMessages(String p_termes, boolean p_inclusion) {
    this.termes= p_termes;
    this.inclusion= p_inclusion;
  }

  /**
   * Donne le critère de recherche correspondant à un terme sur le champ examiné.
   * @param p_terme terme recherché
   * @return critère de recherche
   */
  protected abstract SearchTerm critere(String p_terme);

  /**
   * Donne le critère de recherche du filtre.
   * @return critère de recherche
   */
  public SearchTerm getFiltre() {
    String[] l_termes= termes.split(",");
    SearchTerm[] l_criteres= new SearchTerm[l_termes.length];
    for (int i= 0; i < l_termes.length; i++)
      l_criteres[i]= critere(l_termes[i].trim());
    SearchTerm l_un= new OrTerm(l_criteres);
    return (inclusion ? l_un : new NotTerm(l_un));
  }

}
