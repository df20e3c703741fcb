package i2.application.banco.messagerie;

import i2.application.banco.messagerie.util.TexteUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * Classe réalisant la copie dans une base de données des messages provenant d'un serveur POP.<br>
 * La base doit être accessible via JDBC, soit via le pilote interne JDBC (sun.jdbc.odbc.JdbcOdbcDriver), ou un pilote Oracle (oracle.jdbc.driver.OracleDriver) ou autre.<br>
 * L'instance de la base de données doit posséder les tables suivantes :<br>
 * 1. table message :<br>
 *  create table message(id VARCHAR2(18), smtp_id VARCHAR2(254), date_envoi DATE, sujet VARCHAR2(1024), emetteur_smtp VARCHAR2(254), emetteur_nom VARCHAR2(254), contenu VARCHAR2(4000), CONSTRAINT pk_message PRIMARY KEY (id, date_envoi));
 * 2. table destinataire :<br>
 *  create table destinataire(id NUMBER, smtp VARCHAR2(254), nom VARCHAR2(254), type VARCHAR2(2), message_id VARCHAR2(18), CONSTRAINT pk_dest PRIMARY KEY(id), CONSTRAINT fk_dest FOREIGN KEY (message_id) REFERENCES message(id));
 * 3. table piece_jointe :<br>
 *  create table piece_jointe(id VARCHAR2(25), message_id VARCHAR2(18), mime VARCHAR2(254), nom VARCHAR2(2000), taille INT, donnees BLOB, CONSTRAINT pk_pj PRIMARY KEY(id), CONSTRAINT fk_pj FOREIGN KEY (message_id) REFERENCES message(id));<br>
 * 4. sequence dest : create sequence dest ;
 * Nota : ressource, champ additionnel de la table message, contient un identifiant supplémentaire permettant d'associer des messages de la base avec une clé supplémentaire (type applicatif, propriétaire, etc). Ce champ est, par défaut, vide.
 */
public class CopieMessagesDB extends CopieMessages {

  private String dbPilote;
  private String dbUrl;
  private String dbNom;
  private String dbPasse;

  private String dirPJ;
  private String idRessource;

  private Connection connexion;
  private Statement stmt;

  private String sql;

  private int MAX_CONTENU= 4000;

  /**
   * Constructeur avec préparamètrage.
   *
   */
  public CopieMessagesDB(String p_serveurpop, String p_nom, String p_motdepasse) {
    super(p_serveurpop, p_nom, p_motdepasse);
  }

  /**
   * Insère dans la base de données les informations d'un message copié depuis le serveur POP.<br>
   * Insère dans la base de données les informations concernant le message dans les tables message et destinataire et ses pièces-jointes dans la table piece_jointe.<br>
   * @param p_msg : informations sur le message
   * @throws CopieMessagesException si l'enregistrement du message est impossible
   */
  public void enregistreMessage(MessageData p_msg) throws CopieMessagesException {
    try {

      /* enregistre le message */
      sql=
          new StringBuffer().append(
              "INSERT INTO message(id, smtp_id, date_envoi, sujet, emetteur_smtp, emetteur_nom, contenu, ressource) VALUES('").append(p_msg.getId()).append("','").append(
              TexteUtil.escapeSQL(p_msg.getSmtpId())).append("',to_date('").append(p_msg.getDateAsString()).append("', 'DD/MM/YYYY HH24:MI:SS'),'").append(TexteUtil.escapeSQL(p_msg.getSujet())).append(
              "','").append(TexteUtil.escapeSQL(p_msg.getEmetteurSmtp().toLowerCase())).append("','").append(TexteUtil.escapeSQL(p_msg.getEmetteurNom())).append("','").append(
              TexteUtil.escapeSQL(TexteUtil.coupeTexte(p_msg.getContenu(), MAX_CONTENU))).append("','").append(TexteUtil.videSiNul(idRessource)).append("')").toString();

      stmt.addBatch(sql);

      // insert destinataires TO du message
      String l_TO= "TO";
      String l_CC= "CC";
      String l_typeDest= null;

      ArrayList l_destinsTO= p_msg.getDestinatairesTO();
      String l_nom= null;
      String l_smtp= null;

      if (l_destinsTO.size() != 0) {
        for (int i= 0; i < l_destinsTO.size(); i++) {
          HashMap l_dest= (HashMap)l_destinsTO.get(i);
          l_smtp= (String)l_dest.get("smtp");
          l_nom= (String)l_dest.get("nom");
          l_typeDest= l_TO;
          sql=
              new StringBuffer().append("INSERT INTO destinataire(id, smtp, nom, type, message_id) VALUES(dest.nextval,'").append(TexteUtil.escapeSQL(l_smtp.toLowerCase())).append(
                  "','").append(TexteUtil.escapeSQL(l_nom)).append("','").append(l_typeDest).append("','").append(p_msg.getId()).append("')").toString();

          stmt.addBatch(sql);
        }
      }

      // insert destinataires CC du message
      ArrayList l_destinsCC= p_msg.getDestinatairesCC();

      if (l_destinsCC.size() != 0) {
        for (int i= 0; i < l_destinsCC.size(); i++) {
          HashMap l_dest= (HashMap)l_destinsCC.get(i);
          l_smtp= (String)l_dest.get("smtp");
          l_nom= (String)l_dest.get("nom");
          l_typeDest= l_CC;
          sql=
              new StringBuffer().append("INSERT INTO destinataire(id, smtp, nom, type, message_id) VALUES(dest.nextval,'").append(TexteUtil.escapeSQL(l_smtp.toLowerCase())).append(
                  "','").append(TexteUtil.escapeSQL(l_nom)).append("','").append(l_typeDest).append("','").append(p_msg.getId()).append("')").toString();

          stmt.addBatch(sql);
        }
      }

      // Validation des ordres SQL associes : creation des destinataires et du message 
      try {
        stmt.executeBatch();
        connexion.commit();

        // valide les PJ si necessaire
        ArrayList l_pjs= p_msg.getPiecesJointes();
        if (l_pjs.size() > 0) {
          PJData l_pj= null;

          // insert les pieces-jointes du message
          for (int j= 0; j < l_pjs.size(); j++) {
            l_pj= (PJData)l_pjs.get(j);
            logs.debug(new StringBuffer().append("Enregistrement PJ : ").append(l_pj.getId()).append(" : DEBUT").toString());
            enregistrePJ(p_msg.getId(), l_pj);
            logs.debug(new StringBuffer().append("Enregistrement PJ : ").append(l_pj.getId()).append(" : FIN").toString());
          }
        }
      } catch (BatchUpdateException e) {
        connexion.rollback();
        throw new SQLException(new StringBuffer("Annulation du traitement par lot message :").append(e.getMessage()).toString(), e.getSQLState());
      }
    } catch (SQLException e) {
      String l_msgerreur= new StringBuffer("Enregistrement message incident: ").append(p_msg.getId()).append(" : ").append(e.getMessage()).toString();
      throw new CopieMessagesException(l_msgerreur);
    }
  }

  /**
   * Enregistre les informations d'une piece-jointe dans la base et sauvegarde les données de la pièce-jointe dans un fichier dérivé de son guid.
   * @param p_idmsg guid du message dont elle dépend
   * @param p_pj informations sur la pièce-jointe
   * @throws CopieMessagesException dans le cas où le chargement physique de la pièce-jointe est impossible
   */
  protected void enregistrePJ(String p_idmsg, PJData p_pj) throws CopieMessagesException {

    String l_cheminPJ= new StringBuffer().append(dirPJ).append(File.separator).append(p_pj.getId()).append("$").append(p_pj.getNom()).toString();
    String l_temp= new StringBuffer().append(dirPJ).append(File.separator).append(p_pj.getId()).append("$").append(p_pj.getNom()).append(".tmp").toString();

    // deverse le contenu de l'inputstream sur le disque
    try {
      byte[] l_tampon= new byte[200];
      int l_val= 0;

      try (BufferedInputStream l_buff= new BufferedInputStream(p_pj.getDonnees()); FileOutputStream l_out= new FileOutputStream(l_temp)) {
        while ((l_val= l_buff.read(l_tampon)) != -1)
          l_out.write(l_tampon, 0, l_val);
      }

      // une fois les donnees ecrites, renomme le fichier temporaire en fichier definitif
      File l_fichier= new File(l_temp);

      // renomme le fichier pour lui donner l'identifiant unique genere de la piece jointe
      if (!l_fichier.renameTo(new File(l_cheminPJ)))
        throw new IOException(l_temp);

    } catch (IOException ioe) {
      throw new CopieMessagesException(new StringBuffer("Impossible de créer la piece-jointe ").append(l_cheminPJ).toString());

    }

    // enregistre les infos de la PJ dans la base
    try {
      sql=
          new StringBuffer().append("INSERT INTO piece_jointe(id, mime, taille, nom, message_id) values('").append(p_pj.getId()).append("','").append(TexteUtil.escapeSQL(p_pj.getMime())).append(
              "',").append(p_pj.getTaille()).append(",'").append(TexteUtil.escapeSQL(p_pj.getNom())).append("','").append(p_idmsg).append("')").toString();

      stmt.executeUpdate(sql);
      connexion.commit();
    } catch (SQLException e) {
      logs.erreur(new StringBuffer("enregistrement PJ incident : ").append(p_pj.getId()).append(" : ").append(e.getMessage()).toString());
    }
  }

  /**
   * Donne le nom de l'utilisateur pour la connexion à la base de données (optionnel).
   * @return null si l'utilisateur n'a pas encore été précisé par setDbNom(), le nom de l'utilisateur sinon
   * @see setDbNom
   */
  public String getDbNom() {
    return (dbNom);
  }

  /**
   * Donne le mot de passe de l'utilisateur pour la connexion à la base de données (optionnel).
   * @return null si le mot de passe n'a pas encore été précisé par setDbPasse(), le mot de passe sinon
   * @see setDbPasse
   */
  public String getDbPasse() {
    return (dbPasse);
  }

  /**
   * Donne le pilote jdbc utilisé pour la connexion à la base de données.
   * @return null si le pilote jdbc n'a pas encore été précisé par setDbPilote(), le pilote jdbc sinon
   * @see setDbPilote
   */
  public String getDbPilote() {
    return (dbPilote);
  }

  /**
   * @return dburl
   */
  public String getDbUrl() {
    return (dbUrl);
  }

  /**
   * Lit dans la base de données la date du dernier message copié.
   * @return date du dernier message dans la base
   */
  public Date getDerniereDate() throws IOException {
    sql= "select max(date_envoi) as last from message";
    long T= 0L;

    try {
      ResultSet rset= stmt.executeQuery(sql);

      if (rset.next() && (rset.getTimestamp("last") != null))
        T= rset.getTimestamp("last").getTime();

      rset.close();

    } catch (SQLException e) {
      logs.erreur(new StringBuffer("Lecture derniere date : incident, positionnement à T=0 : ").append(e.getMessage()).toString());
      T= 0L;
    }
    return new Date(T);
  }

  /**
   * Donne le répertoire où la copie des pièces-jointes est tracée.
   * @return chemin d'accès absolu
   */
  public String getDirPJ() {
    return (dirPJ);
  }

  /**
   * Donne l'identifiant associé aux messages
   * @return chaine identifiante
   */
  public String getIdRessource() {
    return idRessource;
  }

  /**
   * Initialisation du support.<br>
   * Initialise le connecteur JDBC, initialise et teste la connexion à la base de données.
   * @throws CopieMessagesException dans le cas où le pilote JDBC est absent, ou la connexion à la base impossible, ou la création des structures de langage impossible
   */
  protected void initialiseSupport() throws CopieMessagesException {
    // vérifie les paramètres de la base
    if ((dbPilote == null) || (dbPilote.length() == 0))
      throw new CopieMessagesException("Pilote jdbc absent");

    if ((dbUrl == null) || (dbUrl.length() == 0))
      throw new CopieMessagesException("URL de connexion jdbc absents");

    // Vérification du répertoire des pièces-jointes si besoin
    if (this.isPjValide()) {
      logs.debug(new StringBuffer("Repertoire des pieces-jointes = ").append(dirPJ).toString());
      if ((dirPJ == null) || (dirPJ.length() == 0)) {
        throw new CopieMessagesException("Repertoire des pieces-jointes absent");
      } else {
        File l_dir2= new File(dirPJ);
        if (!l_dir2.exists() || !l_dir2.isDirectory())
          throw new CopieMessagesException(new StringBuffer("Repertoire des pieces-jointes invalide : ").append(dirPJ).toString());
      }

    }

    // Connecteur jdbc direct
    try {
      Class.forName(dbPilote).newInstance();
      try {
        // get a connection
        if (dbNom == null) {
          connexion= DriverManager.getConnection(dbUrl);
        } else {
          connexion= DriverManager.getConnection(dbUrl, dbNom, dbPasse);
        }
        connexion.setAutoCommit(false);
      } catch (SQLException e) {
        throw new CopieMessagesException(new StringBuffer("Impossible de se connecter à la base : ").append(e.getMessage()).toString());
      }
    } catch (Exception e) {
      throw new CopieMessagesException(new StringBuffer("Impossible d'instancier le pilote d'accès à la base : ").append(e.getMessage()).toString());
    }

    // object statement (creation de l'interface requete)
    try {
      stmt= connexion.createStatement();
    } catch (SQLException e) {
      this.libereSupport();
      throw new CopieMessagesException(new StringBuffer("Impossible de se créer l'objet 'statement' : ").append(e.getMessage()).toString());
    }
  }

  /**
   * Fermeture de la connexion et libération de l'objet de requête.
   */
  protected void libereSupport() {
    try {
      try {
        if (stmt != null)
          stmt.close();
      } finally {
        if (connexion != null)
          connexion.close();
      }
    } catch (SQLException e) {
      logs.erreur(new StringBuffer("liberation support : incident : ").append(e.getMessage()).toString());
    } finally {
      stmt= null;
      connexion= null;
    }
  }

  /**
   * Précise le nom de l'utilisateur pour la connexion à la base de données (optionnel).
   * @param p_nom : nom de l'utilisateur
   */
  public void setDbNom(String p_nom) {
    this.dbNom= p_nom;
  }

  /**
   * Précise le mot de passe de l'utilisateur pour la connexion à la base de données (optionnel).
   * @param p_passe : mot de passe de l'utilisateur
   */
  public void setDbPasse(String p_passe) {
    this.dbPasse= p_passe;
  }

  /**
   * Précise le pilote jdbc utilisé pour la connexion à la base de données.
   * @param p_pilote : nom du pilote jdbc
   */
  public void setDbPilote(String p_pilote) {
    this.dbPilote= p_pilote;
  }

  /**
   * Précise l'URL jdbc utilisée pour la connexion à la base de données.
   * @param p_url : URL jdbc de connexion à la base
   */
  public void setDbUrl(String p_url) {
    this.dbUrl= p_url;
  }

  /**
   * Rien par défaut (lecture des dernières dates uniquement).
   * @param p_derniere date ignorée
   */
  public void setDerniereDate(Date p_derniere) throws IOException {
  }

  /**
   * Précise le répertoire où est tracée la copie de pièces-jointes messages ; le fichier de la copie est nommé d'après le guid de la pièce-jointe.
   * @param p_repcopiespj chemin d'accès absolu au répertoire de copie des pièces-jointes
   */
  public void setDirPJ(String p_repcopiespj) {
    dirPJ= p_repcopiespj;
  }

  /**
   * Précise l'identifiant associé aux messages enregistrés dans la base, permettant d'associer plusieurs messages à une entité tierce (autre que le serveur POP copié).
   * @param p_idRessource : chaine identifiante
   */
  public void setIdRessource(String p_idRessource) {
    idRessource= p_idRessource;
  }

}
