package i2.application.banco.logs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Consignateur de traces simple : chaque message de niveau supérieur ou égal au niveau choisi
 * est écrit, daté, sur la sortie (la sortie standard par défaut, ou un fichier).<br>
 * Le consignateur est actif dès sa création.
 */
public class BasicLogManager {

  public static final int DEBUG= 10;
  public static final int INFO= 20;
  public static final int ERREUR= 30;

  private boolean actif= true;
  private int niveau= DEBUG;
  private PrintStream sortie= System.out;

  /* vrai si la sortie est un fichier ouvert par le consignateur */
  private boolean sortieFichier= false;

  /**
   * Consignateur écrivant sur la sortie standard.
   */
  public BasicLogManager() {
  }

  /**
   * Consignateur écrivant à la suite du fichier indiqué.
   * @param p_nomfichier nom du fichier
   * @throws IOException si le fichier ne peut être ouvert
   */
  public BasicLogManager(String p_nomfichier) throws IOException {
    setSortie(p_nomfichier);
  }

  public boolean getActif() {
    return (actif);
  }

  public void setActif(boolean p_actif) {
    this.actif= p_actif;
  }

  public int getNiveau() {
    return (niveau);
  }

  /**
   * Précise le niveau à partir duquel les messages sont écrits.
   * @param p_niveau DEBUG, INFO ou ERREUR
   */
  public void setNiveau(int p_niveau) {
    this.niveau= p_niveau;
  }

  /**
   * Positionne le flux de sortie ; un fichier ouvert auparavant par le consignateur est fermé.
   * @param p_sortie flux de sortie
   */
  public void setSortie(PrintStream p_sortie) {
    close();
    this.sortie= p_sortie;
  }

  /**
   * Positionne la sortie à la suite du fichier indiqué.
   * @param p_nomfichier nom du fichier
   * @throws IOException si le fichier ne peut être ouvert
   */
  public void setSortie(String p_nomfichier) throws IOException {
    setSortie(new PrintStream(new FileOutputStream(p_nomfichier, true), true, "UTF-8"));
    this.sortieFichier= true;
  }

  public void debug(String p_message) {
    ecrit(DEBUG, "DEBUG", p_message);
  }

  public void info(String p_message) {
    ecrit(INFO, "INFO", p_message);
  }

  public void erreur(String p_message) {
    ecrit(ERREUR, "ERREUR", p_message);
  }

  /**
   * Ecrit le message s'il est actif et de niveau suffisant.
   */
  private void ecrit(int p_niveau, String p_libelle, String p_message) {
    if (actif && (p_niveau >= niveau))
      sortie.println(new StringBuffer().append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())).append(" [").append(p_libelle).append("] ").append(p_message).toString());
  }

  /**
   * Ferme la sortie si c'est un fichier ouvert par le consignateur ; un flux fourni par l'appelant reste ouvert.
   */
  public void close() {
    if (sortieFichier)
      sortie.close();
    else
      sortie.flush();
    sortieFichier= false;
  }

}
