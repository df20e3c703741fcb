package i2.application.banco.db;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ensemble de donn&eacute;es en m&eacute;moire : le r&eacute;sultat d'un select, ligne par ligne.
 * Les colonnes sont num&eacute;rot&eacute;es &agrave; partir de 1 ; chacune est d&eacute;crite par
 * les cl&eacute;s "nom", "type" et "classe". Un curseur, plac&eacute; avant la premi&egrave;re
 * ligne, est avanc&eacute; par next().
 */
public class DataSet {
    private HashMap[] metaDonnees;
    private ArrayList<Object[]> lignes = new ArrayList<Object[]>();
    private int curseur = -1;

    /**
     * @param nbColonnes nombre de colonnes
     */
    public DataSet( int nbColonnes ){
	metaDonnees = new HashMap[nbColonnes];
    }

    /**
     * v&eacute;rifie le num&eacute;ro d'une colonne.
     */
    private void verifieColonne( int i ) throws DataSetException {
	if( i < 1  ||  i > metaDonnees.length )
	    throw new DataSetException("Colonne inexistante : "+i);
    }

    /**
     * d&eacute;crit une colonne.
     * @param i num&eacute;ro de la colonne
     * @param meta description (cl&eacute;s "nom", "type" et "classe")
     */
    public void setMetaData( int i, HashMap meta ) throws DataSetException {
	verifieColonne(i);
	metaDonnees[i-1] = meta;
    }

    /**
     * ajoute une ligne vide en fin d'ensemble et y place le curseur.
     */
    public void addRow(){
	lignes.add(new Object[metaDonnees.length]);
	curseur = lignes.size()-1;
    }

    /**
     * donne une valeur &agrave; une colonne de la ligne courante.
     */
    public void setValue( int i, Object valeur ) throws DataSetException {
	verifieColonne(i);
	ligneCourante()[i-1] = valeur;
    }

    /**
     * renvoie la ligne courante, apr&egrave;s v&eacute;rification du curseur.
     */
    private Object[] ligneCourante() throws DataSetException {
	if( curseur < 0  ||  curseur >= lignes.size() )
	    throw new DataSetException("Aucune ligne courante");
	return lignes.get(curseur);
    }

    /**
     * place le curseur avant la premi&egrave;re ligne.
     */
    public void beforeFirst(){
	curseur = -1;
    }

    /**
     * avance le curseur d'une ligne.
     * @return false s'il n'y a plus de ligne
     */
    public boolean next(){
	if( curseur < lignes.size() ) curseur++;
	return curseur < lignes.size();
    }

    /**
     * renvoie la valeur d'une colonne de la ligne courante.
     */
    public Object getObject( int i ) throws DataSetException {
	verifieColonne(i);
	return ligneCourante()[i-1];
    }

    public int getNumberOfColumns(){
	return metaDonnees.length;
    }

    /**
     * renvoie le nom d'une colonne.
     */
    public String getColumnName( int i ) throws DataSetException {
	verifieColonne(i);
	return (String)metaDonnees[i-1].get("nom");
    }

    /**
     * exporte toutes les lignes en XML, chaque colonne sous son nom ; le curseur n'est pas d&eacute;plac&eacute;.
     */
    public String exportXML() throws DataSetException {
	StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dataset>\n");
	for( int l = 0; l < lignes.size(); l++ ){
	    sb.append("  <ligne numero=\"").append(l+1).append("\">\n");
	    for( int i = 1; i <= metaDonnees.length; i++ ){
		Object valeur = lignes.get(l)[i-1];
		sb.append("    <colonne nom=\"").append(echappeXML(getColumnName(i))).append("\">");
		sb.append(valeur == null ? "" : echappeXML(valeur.toString())).append("</colonne>\n");
	    }
	    sb.append("  </ligne>\n");
	}
	return sb.append("</dataset>").toString();
    }

    private static String echappeXML( String texte ){
	return texte.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * exporte toutes les lignes en CSV, une ligne de texte par ligne ; une valeur qui contient
     * le s&eacute;parateur, un guillemet ou un saut de ligne est mise entre guillemets.
     * @param entete true pour commencer par la ligne des noms de colonnes
     * @param separateur s&eacute;parateur des valeurs
     */
    public String exportCSV( boolean entete, String separateur ) throws DataSetException {
	StringBuffer sb = new StringBuffer();
	if( entete ){
	    for( int i = 1; i <= metaDonnees.length; i++ )
		sb.append(i > 1 ? separateur : "").append(echappeCSV(getColumnName(i), separateur));
	    sb.append("\n");
	}
	for( int l = 0; l < lignes.size(); l++ ){
	    for( int i = 1; i <= metaDonnees.length; i++ ){
		Object valeur = lignes.get(l)[i-1];
		sb.append(i > 1 ? separateur : "").append(valeur == null ? "" : echappeCSV(valeur.toString(), separateur));
	    }
	    sb.append("\n");
	}
	return sb.toString();
    }

    private static String echappeCSV( String texte, String separateur ){
	if( texte.contains(separateur)  ||  texte.contains("\"")  ||  texte.contains("\n") )
	    return "\""+texte.replace("\"", "\"\"")+"\"";
	return texte;
    }
}
