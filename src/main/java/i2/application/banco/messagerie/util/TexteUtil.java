package i2.application.banco.messagerie.util;

/**
 * Utilitaires de traitement de texte pour la copie des messages.
 */
public class TexteUtil {

  /**
   * @return le texte, ou une chaine vide si le texte est nul
   */
  public static String videSiNul(String p_texte) {
    return (p_texte == null) ? "" : p_texte;
  }

  /**
   * Remplace toutes les occurrences d'une chaine par une autre.
   */
  public static String remplace(String p_texte, String p_ancien, String p_nouveau) {
    return videSiNul(p_texte).replace(p_ancien, p_nouveau);
  }

  /**
   * Prépare un texte à figurer entre apostrophes dans une requête SQL : chaque apostrophe est doublée.
   */
  public static String escapeSQL(String p_texte) {
    return remplace(p_texte, "'", "''");
  }

  /**
   * Coupe un texte à la longueur maximale indiquée.
   */
  public static String coupeTexte(String p_texte, int p_max) {
    String l_texte= videSiNul(p_texte);
    return (l_texte.length() > p_max) ? l_texte.substring(0, p_max) : l_texte;
  }

}
