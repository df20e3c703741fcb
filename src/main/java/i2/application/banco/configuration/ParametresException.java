package i2.application.banco.configuration;

/**
 * Exception levée lors du chargement ou de la lecture d'une configuration.
 */
public class ParametresException extends Exception
{
	public ParametresException(String message){
		super(message);
	}
}
