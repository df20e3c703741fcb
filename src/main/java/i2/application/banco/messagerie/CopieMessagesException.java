package i2.application.banco.messagerie;

/**
 * Exception levée lorsque la copie des messages, ou la préparation de son support, échoue.
 */
public class CopieMessagesException extends Exception {

  public CopieMessagesException(String p_message) {
    super(p_message);
  }

}
