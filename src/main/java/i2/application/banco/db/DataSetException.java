package i2.application.banco.db;

/**
 * Exception lev&eacute;e lors d'un acc&egrave;s invalide &agrave; un ensemble de donn&eacute;es.
 */
public class DataSetException extends Exception {
    public DataSetException( String message ){
	super(message);
    }
}
