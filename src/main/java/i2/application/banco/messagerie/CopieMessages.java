package i2.application.banco.messagerie;

import i2.application.banco.logs.BasicLogManager;
import i2.application.banco.messagerie.filtre.FiltreMessages;
import i2.application.banco.messagerie.util.TexteUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.search.AndTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SentDateTerm;

/**
 * 
 * Classe abstraite réalisant la copie sur un support des messages provenant d'un serveur POP.
 * Doit être dérivée pour préciser le support à utiliser pour la copie.
 * 
 */
public abstract class CopieMessages {

  /* objets Messagerie */
  protected Session session;

  protected Store store;
  protected Folder folder;
  protected SearchTerm filtre;
  protected Message[] messages;

  /* paramètres utilisateur/connexion */
  protected String serveur;
  protected String nom;
  protected String passe;
  protected Date derniereLecture;
  protected String dirEchecs;
  protected boolean modeTrace;
  protected boolean pjValide;

  /* consignateur des traces de fonctionnement */
  protected BasicLogManager logs;

  /* consignateur des messages copiés en echecs */
  protected BasicLogManager logsEchecs;

  /* identifiant aléatoire lié à l'instance */
  protected String hasard;

  /* temps du dernier identifiant calculé */
  private long dernierTemps;

  /**
   * Constructeur par défaut.
   *
   */
  public CopieMessages() {
    this.logs = new BasicLogManager();
    this.logs.setActif(true);
    this.logs.setNiveau(BasicLogManager.ERREUR);
    Random rd = new Random();
    hasard= Integer.toString(rd.nextInt(1000) + 1000).substring(1);
    this.setPjValide(true);
  }

  /**
   * Constructeur avec préparamètrage.
   * Equivalent à new CopieMessages() puis setServeur(p_serveurpop), setNom(p_nom) puis setPasse(p_motdepasse);
   * @param p_serveurpop adresse IP ou nom Dns du serveur pop3
   * @param p_nom nom utilisateur pour connexion au serveur pop3
   * @param p_motdepasse mot de passe pour connexion au serveur pop3
   */
  public CopieMessages(String p_serveurpop, String p_nom, String p_motdepasse) {
    this();
    this.setServeur(p_serveurpop);
    this.setNom(p_nom);
    this.setPasse(p_motdepasse);
  }

  /**
   * Ajoute un critère de tri sur les messages à copier.
   * @param p_filtre : critère de filtrage
   */
  public void ajouterFiltre(FiltreMessages p_filtre) {
    if (p_filtre != null)
      this.filtre= new AndTerm(filtre, p_filtre.getFiltre());
  }

  /**
   * Connexion au serveur POP3.
   * @throws CopieMessagesException si le compte est incomplet ou si le fournisseur POP3 est introuvable
   */
  public void connexionPOP() throws CopieMessagesException, MessagingException {
    if ((serveur == null) || (nom == null) || (passe == null)) {
      logs.erreur(new StringBuffer("Compte POP invalide : serveur/nom/passe=").append(serveur).append("/").append(nom).append("/").append((passe == null) ? null : "****").toString());
      throw new CopieMessagesException("Compte POP invalide");
    }
    try {
      // connexion au serveur
      logs.debug("Connexion POP3 : DEBUT");
      this.session= Session.getInstance(System.getProperties(), null);
      this.store= session.getStore("pop3");
      this.store.connect(serveur, nom, passe);
      logs.debug("Connexion POP3 : FIN");

      // ouverture de la boite
      logs.debug("Ouverture BAL : DEBUT");
      this.folder= store.getFolder("INBOX");
      this.folder.open(Folder.READ_WRITE);
      logs.debug("Ouverture BAL : FIN");

    } catch (NoSuchProviderException ep) {
      logs.erreur(new StringBuffer("Fournisseur POP3 introuvable").append(ep.getMessage()).toString());
      throw new CopieMessagesException(new StringBuffer("Fournisseur POP3 introuvable").append(ep.getMessage()).toString());
    }
  }

  /**
   * Copie les messages sur le support. 
   * Ne doit être appelé qu'après la lecture des messages du serveur (voir les méthodes litTousMessages() et litDerniersMessages())
   */
  public void copieListeMessages() throws IOException {
    logs.info("Copie des messages : DEBUT");
    Date d1;
    Date lastDate= derniereLecture;

    if (messages != null) {
      for (int i= 0; i < messages.length; i++) {
        try {
          d1= messages[i].getSentDate();
          logs.debug(new StringBuffer().append("Message #").append(i).append(" du ").append(d1.toString()).append(" : DEBUT").toString());
          copieUnMessage((MimeMessage)messages[i]);
          enregistreMessageBrut(messages[i]);

          if (d1.after(lastDate))
            lastDate= d1;

          logs.debug(new StringBuffer().append("Message #").append(i).append(" :(").append(d1.toString()).append(") : FIN").toString());
        } catch (Exception e) {
          logs.erreur(new StringBuffer("Message #").append(i).append(" : ").append(e.getMessage()).toString());
          MessageData l_echec= new MessageData();
          l_echec.setId(getUidMessage());
          copieUnEchec(l_echec, e.getMessage(), (MimeMessage)messages[i]);
        }
      }
    }
    // mémorisation de la date du dernier message lu
    setDerniereDate(lastDate);
    logs.info("Copie des messages : FIN");
  }

  /**
   * Mémorise les informations d'un message qui n'a pas pu être enregistré :<br>
   * - enregistre l'identifiant du message dans le fichier journal des échecs ; la mention est constituée de l'identifiant du message et du motif de l'échec<br>
   * - enregistre du message (entêtes + contenu) au format brut dans le répertoire des échecs ; le fichier généré est nommé du même identifiant que le message, tel qu'il figure dans le journal des échecs<br>
   * @param p_msg : informations sur le message
   * @param p_motif : motif de l'échec
   * @param p_brut : accès au contenu brut du message
   */
  protected void copieUnEchec(MessageData p_msg, String p_motif, MimeMessage p_brut) {
    try {
      StringBuffer l_echec= new StringBuffer()
          .append(new StringBuffer("Impossible de copier le message ").append(p_msg.getId()).append(" [").append((p_msg.getDate() != null) ? Long.toString(p_msg.getDate().getTime()) : "").append("; ").toString())
          .append(new StringBuffer().append(p_msg.getEmetteurSmtp()).append(" - ").append(p_msg.getEmetteurNom()).append(" ; ").toString())
          .append(new StringBuffer().append(p_msg.getSujet()).append("]").toString())
          .append(new StringBuffer("{").append(p_motif).append("}").toString());

      // enregistre le message dans la mention
      logsEchecs.erreur(l_echec.toString());

      // sauvegarde le message dans un fichier du répertoire d'échecs
      OutputStream l_out= new FileOutputStream(new StringBuffer().append(dirEchecs).append(File.separatorChar).append(p_msg.getId()).toString());
      try {
        p_brut.writeTo(l_out);
      } finally {
        l_out.close();
      }

    } catch (Exception e) {
      logs.erreur(new StringBuffer("Impossible de gérer les informations d'échecs sur ").append(p_msg.getId()).toString());
    }
  }

  /**
   * Extrait les informations d'un message, puis les enregistre sur le support via la méthode enregistreMessage().
   * @param p_msg message à extraire
   * @throws MessagingException en cas d'incident inattendu
   * @throws IOException en cas d'incident inattendu
   * @throws CopieMessagesException en cas d'échec de copie du message
   * @see enregistreMessage
   */
  public void copieUnMessage(MimeMessage p_msg) throws MessagingException, IOException, CopieMessagesException {

    // message extrait de la boite
    MessageData l_msg= new MessageData();

    // pieces-jointes 
    PJData l_pj= null;
    ArrayList l_listePjs= new ArrayList();

    // caracteristiques du message
    l_msg.setDate(p_msg.getSentDate());
    l_msg.setSujet(TexteUtil.videSiNul(p_msg.getSubject()).trim());
    l_msg.setId(getUidMessage());
    l_msg.setSmtpId(TexteUtil.videSiNul(p_msg.getMessageID()));

    // Identifie le 'provider'...
    InternetAddress l_provider= null;

    // ... via l'attribut e-mail si possible...
    String l_smtp= "";
    String l_perso= "";
    if (p_msg.getFrom() != null) {
      l_provider= (InternetAddress)p_msg.getFrom()[0];
      l_smtp= l_provider.getAddress();
      l_perso= TexteUtil.videSiNul(l_provider.getPersonal());
    }

    // enregistre les informations du fournisseur de message
    l_msg.setEmetteurNom(l_perso);
    l_msg.setEmetteurSmtp(l_smtp);

    // Identifie les destinataires
    String l_perso2= "";
    String l_smtp2= "";
    InternetAddress l_dest= null;

    // 1. Crée et initialise la liste des destinataires 'TO' à vide
    ArrayList l_destinsTO= new ArrayList();

    // 2. Si la recherche d'adresses du message par le descripteur RecipientType trouve des adresses ajoute ces adresses au message
    if (p_msg.getRecipients(Message.RecipientType.TO) != null) {
      for (int i= 0; i < p_msg.getRecipients(Message.RecipientType.TO).length; i++) {
        // identifie l'adresse smtp/autre
        l_dest= ((InternetAddress)p_msg.getRecipients(Message.RecipientType.TO)[i]);
        l_smtp2= l_dest.getAddress();
        l_perso2= TexteUtil.videSiNul(l_dest.getPersonal());

        // ajoute les caractéristiques du destinataire à la liste
        HashMap l_detailsTO= new HashMap();
        l_detailsTO.put("smtp", l_smtp2);
        l_detailsTO.put("nom", l_perso2);
        l_destinsTO.add(l_detailsTO);
      }
    }

    // 3. projette les informations des destinataires TO du message sur la liste
    l_msg.setDestinatairesTO(l_destinsTO);

    // 4. Crée et initialise la liste des destinataires 'CC' à vide
    ArrayList l_destinsCC= new ArrayList();

    // 5. Si la recherche d'adresses du message par le descripteur RecipientType trouve des adresses ajoute ces adresses au message
    if (p_msg.getRecipients(Message.RecipientType.CC) != null) {
      for (int i= 0; i < p_msg.getRecipients(Message.RecipientType.CC).length; i++) {
        // identifie l'adresse smtp/autre
        l_dest= ((InternetAddress)p_msg.getRecipients(Message.RecipientType.CC)[i]);
        l_smtp2= l_dest.getAddress();
        l_perso2= TexteUtil.videSiNul(l_dest.getPersonal());

        // ajoute les caractéristiques du destinataire à la liste
        HashMap l_detailsCC= new HashMap();
        l_detailsCC.put("smtp", l_smtp2);
        l_detailsCC.put("nom", l_perso2);
        l_destinsCC.add(l_detailsCC);
      }
    }
    // 6. projette les informations des destinataires CC du message sur la liste
    l_msg.setDestinatairesCC(l_destinsCC);

    // Identifie le contenu et les pieces-jointes
    String l_texte= "";
    Object l_obj= null;

    l_obj= p_msg.getContent();

    if (l_obj instanceof String)
      l_texte= (String)l_obj;

    else if (this.isPjValide() && (l_obj instanceof MimeMultipart)) {
      // lit les pieces attaches
      // repere le texte et les pieces jointes
      MimeMultipart mp= (MimeMultipart)l_obj;
      String l_idPJ;
      String l_nomPJ;
      int l_taillePJ;
      int nbPJ= 0;
      MimeBodyPart l_partie;
      for (int i= 0; i < mp.getCount(); i++) {
        l_partie= ((MimeBodyPart)mp.getBodyPart(i));
        if (l_partie.getFileName() == null && (l_partie.getContent() instanceof String)) {
          // filtre le texte du message s'il est simple
          l_texte= TexteUtil.videSiNul((String)l_partie.getContent()).trim();
        } else {
          // extrait la piece jointe...
          nbPJ++;

          // ... son nom...
          if (l_partie.getFileName() != null)
            l_nomPJ= nomSansChemin(MimeUtility.decodeText(l_partie.getFileName()));
          else
            l_nomPJ= new StringBuffer("pj").append(nbPJ).toString();

          // ... son identifiant, sa taille et son type mime...
          l_idPJ= new StringBuffer().append(l_msg.getId()).append("-").append(nbPJ).toString();
          l_taillePJ= l_partie.getSize();
          String l_typemime= l_partie.getContentType();
          if (l_typemime.indexOf(";") != -1)
            l_typemime= l_typemime.substring(0, l_typemime.indexOf(";"));

          // ... puis la remplit :
          l_pj= new PJData();
          l_pj.setId(l_idPJ);
          l_pj.setNom(TexteUtil.remplace(l_nomPJ, " ", "_"));
          l_pj.setMime(l_typemime);
          l_pj.setTaille(l_taillePJ);
          l_pj.setDonnees(l_partie.getInputStream());

          // mémorise l'identifiant du message de la pj pour usage ultérieur
          l_pj.setIdMessage(l_msg.getId());
          l_listePjs.add(l_pj);

        }
      }
    }
    // enregistre le contenu
    l_msg.setContenu((l_texte != null) ? l_texte : "");

    // enregistre les informations des piece-jointes
    l_msg.setPiecesJointes(l_listePjs);

    // enregistre le message
    try {
      enregistreMessage(l_msg);
    } catch (CopieMessagesException cme) {
      logs.erreur(new StringBuffer("Echec de copie : ").append(cme.getMessage()).toString());
      copieUnEchec(l_msg, cme.getMessage(), p_msg);
    }
  }

  /**
   * Retire d'un nom de fichier toute indication de répertoire.
   * @param p_nom nom de fichier éventuellement précédé d'un chemin
   * @return nom du fichier seul
   */
  private static String nomSansChemin(String p_nom) {
    if (p_nom == null)
      return p_nom;
    int l_pos= Math.max(p_nom.lastIndexOf('/'), p_nom.lastIndexOf('\\'));
    return p_nom.substring(l_pos + 1);
  }

  /**
   * Déconnexion du serveur POP3 : ferme proprement la boite mail (folder) puis ferme la connexion POP (store).
   */
  public void deconnexionPOP() {
    try {
      try {
        folder.close(true);
      } finally {
        store.close();
      }
    } catch (Exception e) {
      logs.erreur(new StringBuffer("Déconnexion serveur incident : ").append(e.getMessage()).toString());
    }
  }

  /**
   * Enregistre des informations concernant un message sur le support.
   * @param p_msg informations sur un message possédant un format pivot de la copie finale
   * @throws CopieMessagesException en cas d'échec de copie du message
   */
  protected abstract void enregistreMessage(MessageData p_msg) throws CopieMessagesException;

  /**
   * Mémorisation du message au format BRUT. Ne fait rien par défaut. 
   * (surchargée par les classes dérivées pour mémoriser le contenu brut - entêtes + contenu - du message).
   * @param p_msg message non parsé
   */
  protected void enregistreMessageBrut(Message p_msg) {
  }

  /**
   * Libère les ressources consommées par la classe
   */
  public void fermeture() {
    logs.info("Fermeture générale : DEBUT");

    filtre= null;

    logs.debug("Déconnexion serveur : DEBUT");
    deconnexionPOP();
    logs.debug("Déconnexion serveur : FIN");

    logs.debug("Libération support : DEBUT");
    libereSupport();
    logs.debug("Libération support : FIN");

    if (logsEchecs != null)
      logsEchecs.close();

    logs.info("Fermeture générale : FIN");
    logs.close();
  }

  /**
   * Lit dans le support la date (spécifique au support) du dernier message copié.
   * @return date du dernier message
   * @throws IOException dans le cas où l'accès au support impose des échanges de flux
   */
  protected abstract Date getDerniereDate() throws IOException;

  /**
   * Donne le répertoire où les échecs de copies de messages sont tracés.
   * @return chemin d'accès absolu
   */
  public String getDirEchecs() {
    return (dirEchecs);
  }

  /**
   * Indique si la sortie des messages de trace est activée.
   * @return true si la sortie des messages de trace est activée
   */
  public boolean getModeTrace() {
    return (logs.getActif());
  }

  /**
   * Donne le niveau des traces de fonctionnement.<br>
   * Si le niveau est supérieur ou égal à l'un de ceux spécifiés, le message de trace sera émis.<br>
   * @return niveau de trace
   * @see BasicLogManager.DEBUG
   * @see BasicLogManager.INFO
   * @see BasicLogManager.ALERTE
   * @see BasicLogManager.ERREUR
   * @see BasicLogManager.FATAL
   */
  public int getNiveauTraces() {
    return (logs.getNiveau());
  }

  /**
   * Donne le nom pour la connexion au serveur POP
   * @return null si le nom n'a pas encore été précisé par setNom(), le nom utilisateur sinon
   * @see setNom
   */
  public String getNom() {
    return (nom);
  }

  /**
   * Donne le mot de passe pour la connexion au serveur POP
   * @return null si le mot de passe n'a pas encore été précisé par setPasse(), le mot de passe sinon
   * @see setPasse
   */
  public String getPasse() {
    return (passe);
  }

  /**
   * Donne l'adresse (IP ou DNS) du serveur POP
   * @return null si l'adresse du serveur n'a pas encore été précisée par setServeur(), le nom ou l'adresse du serveur sinon
   * @see setServeur
   */
  public String getServeur() {
    return (serveur);
  }

  /**
   * Calcule un identifiant unique à partir de la date et de l'identifiant aléatoire de l'instance
   * @return identifiant unique
   */
  protected String getUidMessage() {
    // deux messages copiés dans la même milliseconde reçoivent des temps distincts
    long l_temps= Math.max(System.currentTimeMillis(), dernierTemps + 1);
    dernierTemps= l_temps;
    return (new StringBuffer().append(hasard).append("-").append(Long.toHexString(l_temps).toUpperCase()).toString());
  }

  /**
   * Initialisation générale : initialise le support, contrôle le répertoire des échecs, ouvre la connexion sur le serveur de messagerie,
   * lit sur support la date du dernier message lu et prépare le filtre sur cette date.<br>
   * Doit être appelée après que tous les paramètrages ont été effectués.
   * @throws CopieMessagesException en cas d'incident d'initialisation du support, du répertoire des échecs ou de connexion au serveur POP
   * @throws MessagingException en cas d'incident inattendu
   * @throws IOException en cas d'incident inattendu
   */
  public void initialisation() throws CopieMessagesException, MessagingException, IOException {
    logs.info("Initialisation générale : DEBUT");
    logs.debug(new StringBuffer("Identificateur instance : ").append(hasard).toString());

    logs.debug("Initialisation support : DEBUT");
    // initialisation du support de copie
    initialiseSupport();
    logs.debug("Initialisation support : FIN");

    logs.debug(new StringBuffer("Repertoire des copies d'echecs : ").append(this.dirEchecs).toString());
    // controle les parametres de copie des messages en echec
    if ((dirEchecs == null) || (dirEchecs.length() == 0)) {
      throw new CopieMessagesException(new StringBuffer("Repertoire des copies d'echecs absent :").append(this.dirEchecs).toString());
    } else {
      File l_dir= new File(dirEchecs);
      if (!l_dir.exists() || !l_dir.isDirectory())
        throw new CopieMessagesException(new StringBuffer("Repertoire des copies d'echecs invalide : ").append(this.dirEchecs).toString());
    }

    // construit le handler du répertoire d'échecs
    try {
      logsEchecs= new BasicLogManager(new StringBuffer().append(dirEchecs).append(File.separator).append("erreurs.log").toString());
      logsEchecs.setNiveau(BasicLogManager.ERREUR);
    } catch (IOException e) {
      throw new CopieMessagesException(new StringBuffer("Impossible d'initialiser le journal des echecs : ").append(e.getMessage()).toString());
    }

    // connexion au serveur
    logs.debug("Connexion serveur : DEBUT");
    connexionPOP();
    logs.debug("Connexion serveur : FIN");

    // lecture date du dernier message enregistré sur support
    logs.debug("Lecture dernière date : DEBUT");
    this.derniereLecture= getDerniereDate();
    logs.debug("Lecture dernière date : FIN");

    // prépare le filtre à la dernière date lue 
    this.filtre= new SentDateTerm(SentDateTerm.GT, derniereLecture);

    logs.info("Initialisation générale : FIN");
  }

  /**
   * Initialisation spécifique du support de récupération. 
   * Doit initialiser tout objet utile à la réalisation de la copie du message dans le support.
   * @throws CopieMessagesException dans le cas d'incapacité à finaliser la préparation du support
   */
  protected abstract void initialiseSupport() throws CopieMessagesException;

  /**
   * Indique si l'extraction des pieces jointes est active.
   * @return true si l'extraction des pieces jointes est active.
   */
  public boolean isPjValide() {
    return (this.pjValide);
  }

  /**
   * Libère les ressources du support utilisé pour la copie.
   */
  protected abstract void libereSupport();

  /**
   * Effectue un téléchargement sélectif de la liste des messages sur le serveur selon le filtre de messages choisi.
   * @throws MessagingException en cas d'incident lors de l'accès à la liste des messages
   */
  public void litDerniersMessages() throws MessagingException {

    logs.info("Telechargement des nouveaux messages sur le serveur : DEBUT");
    // récupère les messages par filtre sur la date
    messages= folder.search(filtre);
    logs.info(new StringBuffer("Telechargement des nouveaux messages sur le serveur : FIN : ").append(messages.length).toString());
  }

  /**
   * Effectue un téléchargement complet de la liste des messages sur le serveur
   * @throws MessagingException en cas d'incident lors de l'accès à la liste des messages
   */

  public void litTousMessages() throws MessagingException {
    derniereLecture= new Date(0);
    logs.info("Telechargement des messages du serveur : DEBUT");
    messages= folder.getMessages();
    logs.info(new StringBuffer("Telechargement des messages du le serveur : FIN : ").append(messages.length).toString());
  }

  /**
   * Positionne la date du dernier message lu.
   * Permet de connaitre la date pour laquelle la prochaine exécution devra commencer à récupérer les messages sur la boite mail.
   * @throws IOException si les échanges de données avec le support engendrent des échanges de flux
   */
  protected abstract void setDerniereDate(Date p_derniere) throws IOException;

  /**
   * Précise le répertoire où les échecs de copies de messages seront tracés.
   * @param p_repertoire chemin d'accès absolu
   */
  public void setDirEchecs(String p_repertoire) {
    dirEchecs= p_repertoire;
  }

  /**
   * (de)active les traces de fonctionnement.
   * Par défaut, la sortie des traces est activée.
   * @param p_modeTrace : true pour activer les traces, false pour les supprimer
   * @see setSortieTraces
   */
  public void setModeTrace(boolean p_modeTrace) {
    logs.setActif(p_modeTrace);
  }

  /**
   * Précise le niveau des traces de fonctionnement.<br>
   * Si le niveau est supérieur ou égal à l'un de ceux spécifiés, le message de trace sera émis.<br>
   * Si la sortie des traces est désactivée, le niveau de trace est ignoré.<br>
   * @param p_niveau niveau de trace (BasicLogManager.DEBUG, BasicLogManager.INFO, BasicLogManager.ALERTE, BasicLogManager.ERREUR,BasicLogManager.FATAL)
   * @see BasicLogManager.DEBUG
   * @see BasicLogManager.INFO
   * @see BasicLogManager.ALERTE
   * @see BasicLogManager.ERREUR
   * @see BasicLogManager.FATAL
   */
  public void setNiveauTraces(int p_niveau) {
    logs.setNiveau(p_niveau);
  }

  /**
   * Précise le nom pour la connexion au serveur POP
   * @param p_nom : nom de l'utilisateur
   */
  public void setNom(String p_nom) {
    this.nom= p_nom;
  }

  /**
   * Précise le mot de passe pour la connexion au serveur POP
   * @param p_pass : mot de passe de l'utilisateur
   */
  public void setPasse(String p_pass) {
    this.passe= p_pass;
  }

  /**
   * Indique si l'extraction des pieces jointes est active.
   * @param b true si l'extraction des pieces jointes est active.
   */
  public void setPjValide(boolean b) {
    this.pjValide= b;
  }

  /**
   * Précise l'adresse IP ou le nom dns du serveur POP
   * @param p_serveur nom ou adresse IP du serveur POP
   * */
  public void setServeur(String p_serveur) {
    this.serveur= p_serveur;
  }

  /**
   * Positionne le flux de sortie des traces.<br>
   * Si la sortie des logs est désactivée, le flux de sortie est ignoré.
   * @param p_sortie flux de sortie
   * @see setModeTrace
   */
  public void setSortieTraces(PrintStream p_sortie) {
    logs.setSortie(p_sortie);
  }

  /**
   * Précise le fichier dans lequel les traces de fonctionnement sont enregistrées.<br>
   * Si la sortie des logs est désactivée, le nom du fichier est ignoré.<br> 
   * @param p_nomfichier nom du fichier
   * @see setModeTrace
   */
  public void setSortieTraces(String p_nomfichier) throws IOException {
    logs.setSortie(p_nomfichier);
  }

  /**
   * Positionne le drapeau de messages marqués "destruction" pour les messages chargés dans le dossier INBOX du folder.<br>
   * Cette opération ne devient effective qu'à la fermeture du dossier INBOX, lors de l'appel à fermeture().
   * @throws MessagingException en cas d'incident inattendu
   */
  public void supprimerMessages() throws MessagingException {
    logs.debug("Suppression des messages : debut");
    for (int i= 0; i < messages.length; i++) {
      messages[i].setFlag(Flags.Flag.DELETED, true);
    }
    logs.debug("Suppression des messages : OK");
  }

}
