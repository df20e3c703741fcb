package i2.application.banco.messagerie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

/**
 * 
 * Classe réalisant la copie dans un répertoire des messages provenant d'un serveur POP, au format brut (entêtes + contenu).<br>
 * Chaque message copié forme un fichier du répertoire des messages, nommé de l'identifiant unique du message.<br>
 * Le répertoire garde aussi, dans le fichier derniere-date, la date du dernier message copié, afin que l'exécution suivante ne copie que les messages plus récents.
 */
public class CopieMessagesSRC extends CopieMessages {

  /* nom du fichier, dans le répertoire des messages, qui garde la date du dernier message copié */
  private static final String FICHIER_DATE= "derniere-date";

  private String dirMessages;

  /* informations du message en cours de copie */
  private MessageData messageCourant;

  /**
   * Constructeur avec préparamètrage.
   *
   */
  public CopieMessagesSRC(String p_serveurpop, String p_nom, String p_motdepasse) {
    super(p_serveurpop, p_nom, p_motdepasse);
  }

  /**
   * Retient les informations du message, dont l'identifiant nomme le fichier de sa copie brute.
   * @param p_msg : informations sur le message
   */
  protected void enregistreMessage(MessageData p_msg) {
    messageCourant= p_msg;
  }

  /**
   * Ecrit le message au format brut (entêtes + contenu) dans un fichier du répertoire des messages.<br>
   * En cas d'échec, le message est mémorisé dans le répertoire des échecs.
   * @param p_msg message non parsé
   */
  protected void enregistreMessageBrut(Message p_msg) {
    String l_fichier= new StringBuffer().append(dirMessages).append(File.separator).append(messageCourant.getId()).toString();
    try {
      OutputStream l_out= new FileOutputStream(l_fichier);
      try {
        p_msg.writeTo(l_out);
      } finally {
        l_out.close();
      }
    } catch (Exception e) {
      logs.erreur(new StringBuffer("Echec de copie : ").append(l_fichier).append(" : ").append(e.getMessage()).toString());
      copieUnEchec(messageCourant, e.getMessage(), (MimeMessage)p_msg);
    }
  }

  /**
   * Lit dans le répertoire des messages la date du dernier message copié.
   * @return date du dernier message, ou le 1er janvier 1970 si aucun message n'a encore été copié
   */
  protected Date getDerniereDate() throws IOException {
    File l_fichier= new File(dirMessages, FICHIER_DATE);
    if (!l_fichier.exists())
      return new Date(0);
    return new Date(Long.parseLong(new String(Files.readAllBytes(l_fichier.toPath()), StandardCharsets.UTF_8).trim()));
  }

  /**
   * Initialisation du support : contrôle le répertoire des messages.
   * @throws CopieMessagesException si le répertoire des messages est absent ou invalide
   */
  protected void initialiseSupport() throws CopieMessagesException {
    logs.debug(new StringBuffer("Repertoire des messages = ").append(dirMessages).toString());
    if ((dirMessages == null) || (dirMessages.length() == 0))
      throw new CopieMessagesException("Repertoire des messages absent");
    File l_dir= new File(dirMessages);
    if (!l_dir.exists() || !l_dir.isDirectory())
      throw new CopieMessagesException(new StringBuffer("Repertoire des messages invalide : ").append(dirMessages).toString());
  }

  /**
   * Rien à libérer : chaque copie ferme son fichier.
   */
  protected void libereSupport() {
    messageCourant= null;
  }

  /**
   * Garde dans le répertoire des messages la date du dernier message copié.
   * @param p_derniere date du dernier message
   */
  protected void setDerniereDate(Date p_derniere) throws IOException {
    Files.write(new File(dirMessages, FICHIER_DATE).toPath(), Long.toString(p_derniere.getTime()).getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Précise le répertoire où sont copiés les messages.
   * @param p_repertoire chemin d'accès absolu
   */
  public void setDirMessages(String p_repertoire) {
    dirMessages= p_repertoire;
  }

}
