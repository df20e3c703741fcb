package i2.application.banco.configuration;

/**
 * Accès aux paramètres de configuration d'une application.
 */
public interface Parametres
{
	/**
	 * Lit la valeur d'un paramètre.
	 * @param parametre - chemin du paramètre dans la configuration
	 * @return la valeur du paramètre, null s'il est absent
	 * @exception ParametresException chemin invalide
	 */
	public String litParametre(String parametre) throws ParametresException;
}
