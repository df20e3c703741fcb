package i2.application.banco.messagerie;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Informations d'un message extrait du serveur POP, au format pivot de la copie.<br>
 * Les destinataires sont des listes de HashMap aux clés "smtp" et "nom" ; les pièces-jointes une liste de PJData.
 */
public class MessageData {

  private String id;
  private String smtpId;
  private Date date;
  private String sujet;
  private String emetteurSmtp;
  private String emetteurNom;
  private ArrayList destinatairesTO;
  private ArrayList destinatairesCC;
  private String contenu;
  private ArrayList piecesJointes;

  public String getId() {
    return (id);
  }

  public void setId(String p_id) {
    this.id= p_id;
  }

  public String getSmtpId() {
    return (smtpId);
  }

  public void setSmtpId(String p_smtpId) {
    this.smtpId= p_smtpId;
  }

  public Date getDate() {
    return (date);
  }

  public void setDate(Date p_date) {
    this.date= p_date;
  }

  /**
   * Donne la date d'envoi sous la forme JJ/MM/AAAA HH:MM:SS, celle du format 'DD/MM/YYYY HH24:MI:SS' de to_date.
   * @return date d'envoi
   */
  public String getDateAsString() {
    return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date);
  }

  public String getSujet() {
    return (sujet);
  }

  public void setSujet(String p_sujet) {
    this.sujet= p_sujet;
  }

  public String getEmetteurSmtp() {
    return (emetteurSmtp);
  }

  public void setEmetteurSmtp(String p_emetteurSmtp) {
    this.emetteurSmtp= p_emetteurSmtp;
  }

  public String getEmetteurNom() {
    return (emetteurNom);
  }

  public void setEmetteurNom(String p_emetteurNom) {
    this.emetteurNom= p_emetteurNom;
  }

  public ArrayList getDestinatairesTO() {
    return (destinatairesTO);
  }

  public void setDestinatairesTO(ArrayList p_destinataires) {
    this.destinatairesTO= p_destinataires;
  }

  public ArrayList getDestinatairesCC() {
    return (destinatairesCC);
  }

  public void setDestinatairesCC(ArrayList p_destinataires) {
    this.destinatairesCC= p_destinataires;
  }

  public String getContenu() {
    return (contenu);
  }

  public void setContenu(String p_contenu) {
    this.contenu= p_contenu;
  }

  public ArrayList getPiecesJointes() {
    return (piecesJointes);
  }

  public void setPiecesJointes(ArrayList p_piecesJointes) {
    this.piecesJointes= p_piecesJointes;
  }

}
