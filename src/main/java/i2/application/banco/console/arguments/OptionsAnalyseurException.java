package i2.application.banco.console.arguments;

/**
 * Exception levée par l'analyseur de ligne de commande lorsque les arguments
 * ne respectent pas les options déclarées.
 */
public class OptionsAnalyseurException extends Exception
{
	// message détaillé, destiné à l'utilisateur de la commande
	private String messageDetaille;
	
	/**
	 * @param message - message court
	 * @param messageDetaille - message nommant l'option en cause
	 */
	public OptionsAnalyseurException(String message, String messageDetaille){
		super(message);
		this.messageDetaille = messageDetaille;
	}
	
	/**
	 * Donne le message détaillé, qui nomme l'option en cause.
	 */
	public String getMessageDetaille(){
		return messageDetaille;
	}
}
