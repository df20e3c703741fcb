/*
 * Carries one attachment of a message: its identifier, name, MIME type, size, data stream and the
 * identifier of the message it came from, each set and read through plain accessors that do no
 * checks.
 */
package i2.application.banco.messagerie;

import java.io.InputStream;

/**
 * Informations d'une pièce-jointe d'un message : identifiant, nom, type mime, taille, données et message d'origine.
 */
public class PJData {

  private String id;
  private String nom;
  private String mime;
  private int taille;
  /**
   * The data are kept as the stream handed in; the accessors neither read nor close it.
   */
  private InputStream donnees;
  private String idMessage;

  public String getId() {
    return (id);
  }

  public void setId(String p_id) {
    this.id= p_id;
  }

  public String getNom() {
    return (nom);
  }

  public void setNom(String p_nom) {
    this.nom= p_nom;
  }

  public String getMime() {
    return (mime);
  }

  public void setMime(String p_mime) {
    this.mime= p_mime;
  }

  public int getTaille() {
    return (taille);
  }

  public void setTaille(int p_taille) {
    this.taille= p_taille;
  }

  public InputStream getDonnees() {
    return (donnees);
  }

  public void setDonnees(InputStream p_donnees) {
    this.donnees= p_donnees;
  }

  public void setIdMessage(String p_idMessage) {
    this.idMessage= p_idMessage;
  }

}
