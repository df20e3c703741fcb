package i2.application.banco.db;

/**
 * Exception lev&eacute;e par le requ&ecirc;teur SQL ; elle porte, s'il y a lieu,
 * la requ&ecirc;te en cause.
 */
public class RequeteurSQLException extends Exception {
    private String sql;

    /**
     * @param message description de l'erreur
     */
    public RequeteurSQLException( String message ){
	this(message, null);
    }

    /**
     * @param message description de l'erreur
     * @param sql requ&ecirc;te en cause
     */
    public RequeteurSQLException( String message, String sql ){
	super(message);
	this.sql = sql;
    }

    /**
     * renvoie la requ&ecirc;te en cause.
     * @return la requ&ecirc;te, null si l'erreur n'en concerne aucune
     */
    public String getSql(){
	return sql;
    }
}
