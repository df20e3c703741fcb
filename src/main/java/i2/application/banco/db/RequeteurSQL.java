package i2.application.banco.db;

import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.sql.RowSet;

/**
 * Classe s'occupant de requeter une base de donn&eacute;es.
 * Elle permet de se connecter, de requeter et de retourner les
 * r&eacute;sultats.
 */
public class RequeteurSQL {
    private String sql;
    private Statement stmt = null;
    private String JNDIRoot = "java:comp/env";
    private Connection connexion;
    private boolean isJNDI;
    private String datasource;
    private String nom;
    private String passe;
    private String pilote;
    private String urlBase;
    private boolean autocommit;
    private boolean autoclose;
    private PrintStream traceStream;
    private boolean isTracing;
    private String tId;



    /**
     * Construit un requ&eacute;teur SQL g&eacute;rant lui-m&ecirc;me la connexion
     * &agrave; la base de donn&eacute;es. Les contraintes suivantes r&eacute;gissent l'utilisation
     * du requ&eacute;teur SQL:
     * <ul>
     * <li>si autocommit est activ&eacute;, il est impossible d'inhiber les rollback
     * et commit automatiques.</li>
     * <li>si autocommit est d&eacute;sactiv&eacute;, il est du devoir du client de
     * refermer la connexion.
     * </ul>
     * @param datasource nom de la source de donn&eacute;es
     * @exception IllegalArgumentException datasource manquante
     */
    public RequeteurSQL(String datasource){
	// With no user name, connections are requested without credentials.
	this(datasource, null, null);
    }



    /**
     * Construit un requ&eacute;teur SQL utilisant un pilote JDBC, sans nom ni mot de passe
     * d'utilisateur.
     * @param pilote nom de la class du pilote JDBC
     * @param urlBase URL permettant de localiser la base de donn&eacute;es
     * @exception IllegalArgumentException pilote ou urlBase manquant
     */
    public RequeteurSQL(String pilote, String urlBase){
	// With no user name, DriverManager is asked for a connection without credentials.
	this(pilote, urlBase, null, null);
    }



    /**
     * comme le premier constructeur, mais en pr&eacute;cisant le nom et mot de passe de l'utilisateur.
     * @param datasource nom de la source de donn&eacute;es
     * @param nom nom d'utilisateur
     * @param passe mot de passe de l'utilisateur
     * @exception IllegalArgumentException datasource manquante
     */
    public RequeteurSQL(String datasource, String nom, String passe){
	// Only the name is checked here; the JNDI lookup happens at the first request, so a wrong name
	// is reported then.
	if( datasource == null  ||  datasource.length()==0 )
	    throw new IllegalArgumentException("Nom de source de donn\u00e9es manquante");

	isJNDI = true;
	this.datasource = datasource;
	this.nom = nom;
	this.passe = passe;
	this.connexion = null;

        // By default each request opens and closes its own connection, each in autocommit mode.
        autoclose = true;
	autocommit = true;
	isTracing = false;
    }



    /**
     * Construit un requ&eacute;teur SQL g&eacute;rant lui-m&ecirc;me la connexion
     * &agrave; la base de donn&eacute;es. Les contraintes suivantes r&eacute;gissent l'utilisation
     * du requ&eacute;teur SQL:
     * <ul>
     * <li>si autocommit est activ&eacute;, il est impossible d'inhiber les rollback
     * et commit automatiques.</li>
     * <li>si autocommit est d&eacute;sactiv&eacute;, il est du devoir du client de
     * refermer la connexion.
     * </ul>
     * @param pilote nom de la class du pilote JDBC
     * @param urlBase URL permettant de localiser la base de donn&eacute;es
     * @param nom nom d'utilisateur
     * @param passe mot de passe de l'utilisateur
     * @exception IllegalArgumentException pilote ou urlBase manquant
     */
    public RequeteurSQL(String pilote, String urlBase, String nom, String passe){
	// Only presence is checked; the driver class is loaded at the first connection.
	if( pilote == null  ||  pilote.length()==0 )
	    throw new IllegalArgumentException("Nom du pilote JDBC manquant");
	if( urlBase == null  ||  urlBase.length() == 0 )
	    throw new IllegalArgumentException("Chemin de base JDBC manquant");

	this.pilote = pilote;
	this.urlBase = urlBase;
	isJNDI = false;
	this.nom = nom;
	this.passe = passe;
	this.connexion = null;

        autoclose = true;
	autocommit = true;
	isTracing = false;
    }



    /**
     * Etablie une connexion &agrave; la base de donn&eacute;es. La connexion peut &ecirc;tre soit
     * obtenue &agrave; partir d'une source de donn&eacute;es, soit par le biais d'un pilote
     * JDBC.
     * Si une connexion est d&eacute;j&agrave; ouverte, aucune action n'est effectu&eacute;e.
     * @exception RequeteurSQLException connexion impossible
     */
    private void connexion() throws RequeteurSQLException {
        // An open connection is reused as it is, so a change to the datasource, driver, URL or
        // credentials takes effect only after close().
        if( connexion != null ) return;

        // identification de la connexion par la source de donn&eacute;es JNDI
        if( isJNDI ){
            DataSource Data;

            try{
                // Names starting with "java:" are looked up from the initial context as they are;
                // any other name is resolved under JNDIRoot, so "jdbc/x" is looked up as "jdbc/x"
                // inside the "java:comp/env" context by default.
                Context envCtx = datasource.startsWith("java:") ? new InitialContext() : (Context)(new InitialContext()).lookup(JNDIRoot);
                Data = (DataSource)envCtx.lookup(datasource);
                // r&eacute;cup&eacute;ration de la connexion
                try{
		    // A null user name selects the overload without credentials; passe is passed as it is,
		    // null included, when a name is set.
		    connexion = nom==null ?
			Data.getConnection() :
			Data.getConnection(nom, passe);
                }
                catch( SQLException Ex ){
                    throw new RequeteurSQLException("Impossible de se connecter \u00e0 la base : "+Ex.getMessage());
                }

            }
            catch( NamingException Ex ){
                throw new RequeteurSQLException("Impossible d'acc\u00e9der \u00e0 la source de donn\u00e9es : "+Ex.getMessage());
            }

        } // sinon, identification directe de la base de donn&eacute;es par le pilote et l'url
        else{
            try{
                // instanciation du pilote
                Class.forName(pilote).newInstance();
                try{
		    // Same rule as the JNDI branch: no credentials are sent when nom is null.
		    connexion = nom==null ?
			DriverManager.getConnection(urlBase) :
			DriverManager.getConnection(urlBase, nom, passe);
                }
                catch( SQLException Ex ){
                    throw new RequeteurSQLException("Impossible de se connecter \u00e0 la base : "+Ex.getMessage());
                }
            }
            catch( Exception Ex ){
                throw new RequeteurSQLException("Impossible d'instancier le pilote d'acc\u00e8s \u00e0 la base : "+Ex.getMessage());
            }
        }

	// v&eacute;rification de la connexion
	if( connexion == null ){
            // Closing before throwing leaves connexion null, so the next call tries to connect
            // again instead of reusing a half-initialised connection.
            close();
            throw new RequeteurSQLException("Connexion invalide (nulle)");
	}
	// on impose l'autocommit ou non.
	try{
	    // The autocommit mode is applied each time a connection is opened, which is why
	    // setAutocommit closes any open connection: the next opening picks up the new mode.
	    connexion.setAutoCommit(autocommit);
	}
	catch( SQLException Ex ){
	    close();
	    throw new RequeteurSQLException("Impossible de sp\u00e9cifier le mode autocommit : "+Ex.getMessage());
	}
        // cr&eacute;ation de l'objet 'statement'
        try{
            // This single Statement is shared by every executeSQL call on the current connection
            // and is closed with it.
            stmt = connexion.createStatement();
        }
        catch( SQLException Ex ){
	    close();
            throw new RequeteurSQLException("Impossible de se cr\u00e9er l'objet 'statement' : "+Ex.getMessage());
        }
        // cr&eacute;ation de l'identifiant de transaction et affichage
	creeIdentifiant();
	trace("DB : connexion ["+tId+"] ouverte");
    }



    /**
     * Convertit un objet ResultSet en un objet DataSet. Cette m&eacute;thode renvoie
     * l'objet DataSet initialis&eacute;.
     * @param rs le ResultSet &agrave; convertir
     * @return le DataSet initialis&eacute;
     */
    private DataSet convertResultSet( ResultSet rs ) throws RequeteurSQLException {
        try{
            ResultSetMetaData rsmd = rs.getMetaData();
            int nbCols = rsmd.getColumnCount();
            DataSet ds = new DataSet(nbCols);

            // initialisation des metadonnees
            for( int i = 1; i <= nbCols; i++ ){
                // Each column is described by the keys "nom", "type" and "classe", taken from the
                // result set metadata.
                HashMap<String, String> meta = new HashMap<String, String>();
                meta.put("nom", rsmd.getColumnName(i));
                meta.put("type", rsmd.getColumnTypeName(i));
                meta.put("classe", rsmd.getColumnClassName(i));
                ds.setMetaData(i, meta);
            }

            // remplissage des lignes du DataSet
            int j;
            while( rs.next() ){
                ds.addRow();
                for( j = 1; j <= nbCols; j++ )
                    ds.setValue(j, rs.getObject(j));
            }
            // All rows are copied into memory before returning; the cursor is put back before the
            // first row so the caller starts with next(). An empty result gives a DataSet with
            // column metadata and no rows.
            ds.beforeFirst();
            return ds;
        }
        catch( SQLException Ex ){
            throw new RequeteurSQLException("Impossible de r\u00e9cup\u00e9rer les r\u00e9sultats : "+Ex.getMessage());
        }
        catch( DataSetException Ex ){
            throw new RequeteurSQLException("Impossible de stocker les r\u00e9sultats : "+Ex.getMessage());
        }
    }



    /**
     * cr&eacute;e un identifiant de transaction.
     */
    private void creeIdentifiant(){
	tId = Long.toString(System.currentTimeMillis());
    }



    /**
     * Ex&eacute;cute la requete sql sous la forme d'un select et renvoie un rowset.
     * La requete est stock&eacute;e dans la variable d'instance prevue
     * a cet effet.
     * @param sql requete sql &agrave; ex&eacute;cuter
     * @return le rowset r&eacute;sultat de la requete
     * @exception RequeteurSQLException en cas de retour nul ou d'erreur
     */
    private RowSet executeSelectToRowSet( String sql ) throws RequeteurSQLException {
	// The ResultSet is returned as a RowSet; the cast succeeds only if the driver's result object
	// implements RowSet.
	this.sql = sql;
	return (RowSet)executeSQL("select-rowset");
    }



    /**
     * affiche les messages de trace. Si aucun PrintStream n'est sp&eacute;cifi&eacute;,
     * la sortie standard est utilis&eacute;e.
     * @param message le messaje &agrave; afficher
     * @see setTraceStream
     */
    private void trace( String message ){
	if( isTracing ){
	    // Standard output is chosen only when tracing is on and no stream was set; it then stays
	    // as the stream until setTraceStream is called again.
	    if( traceStream==null ) traceStream = System.out;
	    traceStream.println(message);
	}
    }



    /**
     * Ex&eacute;cute une requete SQL sous la forme d'un select et renvoie le
     * r&eacute;sultat.
     * @param cs la requete &agrave; ex&eacute;cuter
     * @return un ensemble de donn&eacute;es (DataSet) contenant la ligne de r&eacute;sultat
     * @exception RequeteurSQLException en cas de retour nul ou d'erreur
     */
    public DataSet callableExecuteQuery( CallableStatement cs ) throws RequeteurSQLException {
	// The statement must come from prepareCall on this object; with autoclose on, the connection
	// is closed after the rows are copied or the request fails, which leaves that statement unusable.
	try{
	    return convertResultSet(cs.executeQuery());
	}
	catch( SQLException Ex ){
	    throw new RequeteurSQLException("Erreur d'ex\u00e9cution de la requ\u00eate : "+Ex.getMessage());
	}
	finally{
	    if( autoclose ) close();
	}
    }



    /**
     * Ex&eacute;cute une requ&ecirc;te SQL sous la forme d'une mise &agrave; jour.
     * @param cs la requ&ecirc;te &agrave; ex&eacute;cuter
     * @return le nombre d'enregistrement(s) mis &agrave; jour.
     * @exception SQLException en cas de retour nul ou d'erreur
     */
    public int callableExecuteUpdate( CallableStatement cs ) throws SQLException {
	// Unlike callableExecuteQuery, a driver error is passed on as SQLException rather than
	// wrapped.
	try{
	    return cs.executeUpdate();
	}
	finally{
	    if( autoclose ) close();
	}
    }



    /**
     * V&eacute;rifie la connexion &agrave; diff&eacute;rents param&egrave;tres. Si la
     * v&eacute;rification a &eacute;chou&eacute;, la m&eacute;thode renvoie le message
     * d'erreur g&eacute;n&eacute;r&eacute; par les exceptions, sinon,
     * null est renvoy&eacute;.
     * @return un message d'erreur (lors d'une exception lors de la connexion) ou null si tout s'est bien pass&eacute;.
     */
    public String check(){
	try{
	    // If a connection was already open, it is reused for the check and then closed.
	    connexion();
	    close();
	    return null;
	}
	catch( RequeteurSQLException Ex ){
	    // Only connection errors are reported here: null means the connection, its autocommit mode
	    // and its Statement could all be set up.
	    return Ex.getMessage();
	}
    }



    /**
     * Ferme la connexion &agrave; la base de donn&eacute;es.
     */
    public void close(){
        // close() never throws: any failure, including a call with no connection open, only
        // produces a trace line, and the fields are cleared in the finally block whatever happens.
        try{
	    // fermeture de la connexion et de l'objet statement
	    if( stmt != null ) stmt.close();
	    connexion.close();
        }
        catch( Exception ignore ){
	    trace("DB : erreur lors de la fermeture de la connexion ["+tId+"] : "+ignore.getMessage());
        }
	finally{
	    stmt = null;
	    connexion = null;
	    trace("DB : connexion ["+tId+"] fermee");
        }
    }



    /**
     * Valide les transactions en attente.
     * @exception RequeteurSQLException en cas d'erreur de validation.
     */
    public void commit() throws RequeteurSQLException {
	// transactions automatiques et le client ne peut pas les contr&ocirc;ler ; sans connexion ouverte, rien n'est en attente
	if( autocommit  ||  connexion == null )
	    return;

	try{
	    connexion.commit();
	}
	catch( SQLException Ex ){
	    throw new RequeteurSQLException("Impossible de valider les transaction : "+Ex.getMessage());
	}
    }



    /**
     * Ex&eacute;cute une liste de requ&ecirc;tes SQL sous la forme d'une mise &agrave; jour.
     * Cette version ne n&eacute;cessite pas l'utilisation d'un PreparedStatement.
     * Cette m&eacute;thode ne peut ex&eacute;cuter qu'une liste de requ&ecirc;tes &agrave; la fois.
     * L'autoclose est activ&eacute;, sauf sans autocommit : la connexion reste alors ouverte
     * pour la validation ou l'annulation du client. Un tableau contenant le r&eacute;sultat de chaque
     * requ&ecirc;te est renvoy&eacute;.
     * @param requetes un tableau de requ&ecirc;tes &agrave; ex&eacute;cuter
     * @return un tableau contenant les r&eacute;sultats renvoy&eacute;s par chaque requ&ecirc;te.
     * @exception RequeteurSQLException en cas de retour nul ou d'erreur
     */
    public int[] executeBatchUpdate( String[] requetes ) throws RequeteurSQLException {
	// A null or empty array returns null, not an empty array, and opens no connection.
	if( requetes == null  ||  requetes.length<=0 )
	    return null;

	int[] resultats = new int[requetes.length];

	// Autoclose is turned off so that every request runs on the same connection; with autocommit
	// on, each request is still committed on its own, and afterwards, even when a request fails,
	// the connection is closed and autoclose is set to true. With autocommit off, the connection
	// stays open and autoclose off, for the client's commit or rollback.
	setAutoclose(false);
	try{
	    for( int i = 0; i < requetes.length; i++ ){
		this.sql = requetes[i];
		// resultats[i] holds the update count of requetes[i]; for two requests changing 3 and 0
		// rows the result is {3, 0}.
		resultats[i] = ((Integer)executeSQL("update")).intValue();
	    }
	}
	finally{
	    if( autocommit ){
		close();
		setAutoclose(true);
	    }
	}

	return resultats;
    }



    /**
     * Ex&eacute;cute la requ&ecirc;te SQL stock&eacute;e, dans un mode donn&eacute; et renvoie le r&eacute;sultat.
     * La connexion &agrave; la base est ouverte s'il y a lieu, la requ&ecirc;te est ex&eacute;cut&eacute;e et
     * la connexion est &eacute;ventuellement ferm&eacute;e, selon la valeur d'autoclose.
     * @param mode le mode d'interrogation &agrave; utiliser:
     * <ul><li>"update", mise &agrave; jour</li>
     * <li>"select-dataset", select renvoyant un objet de type <i>DataSet</i></li>
     * <li>"select-rowset", select renvoyant l'objet <i>ResultSet</i> de la requ&ecirc;te</li></ul>
     * @return le r&eacute;sultat de la requ&ecirc;te en mode "update", un ensemble de donn&eacute;es (DataSet) en mode "select-dataset" ou un ResultSet en mode "select-rowset".
     * @exception RequeteurSQLException en cas de retour nul ou d'erreur
     */
    protected Object executeSQL( String mode ) throws RequeteurSQLException {
	boolean modeValide = false;
	Object res = null;

	connexion();
	try{
	    // The modes are compared without regard to case, so "UPDATE" and "update" are the same; a
	    // null mode throws NullPointerException after the connection is opened.
	    if( mode.equalsIgnoreCase("update") ){
		res = new Integer(stmt.executeUpdate(sql));
		modeValide = true;
		trace("DB : {"+sql+"} executee sur ["+tId+"]");
	    }

	    if( mode.equalsIgnoreCase("select-dataset") ){
		res = convertResultSet(stmt.executeQuery(sql));
		modeValide = true;
		trace("DB : {"+sql+"} executee sur ["+tId+"]");
	    }

	    if( mode.equalsIgnoreCase("select-rowset") ){
		res = stmt.executeQuery(sql);
		modeValide = true;
		trace("DB : {"+sql+"} executee sur ["+tId+"]");
	    }

	    if( !modeValide )
		throw new RequeteurSQLException("mode d'interrogation inconnu : "+mode);
        }
        catch( SQLException Ex ){
            // The SQL text is handed to the exception along with the driver message.
            throw new RequeteurSQLException("Erreur lors de l'ex\u00e9cution de la requ\u00eate : "+Ex.getMessage(), sql);
        }
	finally{
	    // With autoclose on, the connection is closed on success, on SQLException and on an
	    // unknown mode alike, so every call opens a fresh connection with a new tId.
	    if( autoclose ) close();
	}

	return res;
    }



    /**
     * Ex&eacute;cute une requ&ecirc;te SQL sous la forme d'un select et renvoie le
     * r&eacute;sultat stock&eacute; dans un ensemble de donn&eacute;es.
     * @param requete la requete &agrave; ex&eacute;cuter
     * @return un ensemble de donn&eacute;es (DataSet) contenant la ligne de r&eacute;sultat
     * @exception RequeteurSQLException en cas de retour nul ou d'erreur
     */
    public DataSet executeSelect( String requete ) throws RequeteurSQLException {
	sql = requete;

	return (DataSet)executeSQL("select-dataset");
    }



    /**
     * Ex&eacute;cute une requ&ecirc;te SQL sous la forme d'une mise &agrave; jour.
     * @param requete la requ&ecirc;te &agrave; ex&eacute;cuter
     * @return le nombre d'enregistrement(s) mis &agrave; jour.
     * @exception RequeteurSQLException en cas de retour nul ou d'erreur
     */
    public int executeUpdate( String requete ) throws RequeteurSQLException {
	sql = requete;

	return ((Integer)executeSQL("update")).intValue();
    }



    /**
     * renvoie le type d'autoclose
     * @return true si autoclose
     */
    public boolean getAutoclose(){
	return autoclose;
    }



    /**
     * renvoie le type d'autocommit
     * @return true si autocommit
     */
    public boolean getAutocommit(){
	return autocommit;
    }



    /**
     * renvoie le noeud JNDI courant.
     * @return le noeud JNDI couranrt
     */
    public String getJNDIRoot(){
        return JNDIRoot;
    }



    /**
     * renvoie la derni&egrave;re requ&ecirc;te ayant &eacute;t&eacute;
     * stock&eacute;e.
     * @return la derni&egrave;re requ&ecirc;te stock&eacute;e
     */
    public String getSql(){
	return sql;
    }



    /**
     * <b>Note</b>: l'&eacute;tat de trace ne signifie rien sur la r&eacute;ussite ou
     * sur l'&eacute;chec de la connexion.
     * Active ou d&eacute;sactive l'affichage des messages de trace. Tous ces
     * messages commencent comme suit:<br/>
     * DB : ... .<br/>
     * Lors de l'ex&eacute;cution d'une requ&ecirc;te, le message de trace donne
     * indication du num&eacute;ro de transaction.<br/>
     * Ce num&eacute;ro de transaction est toujours le m&eacute;me pour une
     * connexion donn&eacute;e.
     * @param value true, affiche les messages de trace
     */
    public void modeTrace( boolean value ){
	isTracing = value;
    }



    /**
     * Permet de pr&eacute;parer un statement non-builtin gr&acirc;ce &agrave; la m&eacute;thode
     * <i>prepareCall</i>.
     * @param requete la requ&ecirc;te &agrave; ex&eacute;cuter
     * @return statement &agrave; utiliser
     * @throws SQLException n'importe quelle exception de l'acces BD, &agrave; traiter
     * @see #prepareStatement(String)
     * @see #pstmtExecuteQuery(PreparedStatement)
     * @see #pstmtExecuteUpdate(PreparedStatement)
     */
    public CallableStatement prepareCall( String requete ) throws SQLException {
	try{
	    // Same connection and error rules as prepareStatement.
	    connexion();
	    return connexion.prepareCall(requete);
	}
	catch( Exception Ex ){
	    throw new SQLException("Erreur de cr\u00e9ation du PreparedStement : "+requete+" : : "+Ex.getMessage());
	}
    }



    /**
     * Permet de pr&eacute;parer un statement non-builtin sp&eacute;cial,
     * gr&acirc;ce &agrave; la m&eacute;thode <i>prepareCall</i>.
     * @param requete la requ&ecirc;te &agrave; ex&eacute;cuter
     * @param resultSetType le type de <i>ResultSet</i> (voir classe <i>ResultSet</i>).
     * @param resultSetConcurrency la concurrence du <i>ResultSet</i> (voir classe <i>ResultSet</i>).
     * @return statement &agrave; utiliser
     * @throws SQLException n'importe quelle exception de l'acces BD, &agrave; traiter
     * @see #prepareCall(String)
     * @see #pstmtExecuteQuery(PreparedStatement)
     * @see #pstmtExecuteUpdate(PreparedStatement)
     */
    public CallableStatement prepareCall( String requete, int resultSetType, int resultSetConcurrency ) throws SQLException {
	try{
	    connexion();
	    return connexion.prepareCall(requete, resultSetType, resultSetConcurrency);
	}
	catch( Exception Ex ){
	    throw new SQLException("Erreur de cr\u00e9ation du PreparedStement : "+requete+" : : "+Ex.getMessage());
	}
    }



    /**
     * Permet de pr&eacute;parer un statement gr&acirc;ce &agrave; une requ&ecirc;te
     * SQL param&eacute;tr&eacute;. Il est imp&eacute;ratif de fermer le statement renvoy&eacute;
     * &agrave; la fin de son utilisation.
     * Il n'y a pas de fermeture de connexion &agrave; la base de donn&eacute;es.
     * @param requete la requ&ecirc;te &agrave; ex&eacute;cuter
     * @return statement &agrave; utiliser
     * @throws SQLException n'importe quelle exception de l'acces BD, &agrave; traiter
     * @see #pstmtExecuteQuery(PreparedStatement)
     * @see #pstmtExecuteUpdate(PreparedStatement)
     * @see #prepareCall(String)
     */
    public PreparedStatement prepareStatement( String requete ) throws SQLException {
	try{
	    // Opens the connection if needed but never closes it; the caller closes the statement and,
	    // unless a pstmtExecute call closes it through autoclose, the connection as well.
	    connexion();
	    return connexion.prepareStatement(requete);
	}
	catch( Exception Ex ){
	    // Any failure, connection failure included, becomes a SQLException whose message holds the
	    // request text; the original exception is kept only through its message.
	    throw new SQLException("Erreur de cr\u00e9ation du PreparedStement : "+requete+" : : "+Ex.getMessage());
	}
    }



    /**
     * Permet de pr&eacute;parer un statement param&eacute;tr&eacute; gr&acirc;ce &agrave; une
     * requ&ecirc;te SQL. Il est imp&eacute;ratif de fermer le statement renvoy&eacute;
     * &agrave; la fin de son utilisation.
     * Il n'y a pas de fermeture de connexion &agrave; la base de donn&eacute;es.
     * @param requete la requete &agrave; ex&eacute;cuter
     * @param resultSetType le type de <i>ResultSet</i> (voir classe <i>ResultSet</i>).
     * @param resultSetConcurrency la concurrence du <i>ResultSet</i> (voir classe <i>ResultSet</i>).
     * @return statement &agrave; utiliser
     * @throws SQLException n'importe quelle exception de l'acces BD, &agrave; traiter
     * @see #pstmtExecuteQuery(PreparedStatement)
     * @see #pstmtExecuteUpdate(PreparedStatement)
     * @see #prepareCall(String)
     */
    public PreparedStatement prepareStatement( String requete, int resultSetType, int resultSetConcurrency ) throws SQLException {
	try{
	    connexion();
	    return connexion.prepareStatement(requete, resultSetType, resultSetConcurrency);
	}
	catch( Exception Ex ){
	    throw new SQLException("Erreur de cr\u00e9ation du PreparedStement : "+requete+" : : "+Ex.getMessage());
	}
    }



    /**
     * Ex&eacute;cute une requ&ecirc;te SQL sous la forme d'un select et renvoie le
     * r&eacute;sultat.
     * @param cs la requ&ecirc;te &agrave; ex&eacute;cuter
     * @return un ensemble de donn&eacute;es (DataSet) contenant la ligne de r&eacute;sultat
     * @exception RequeteurSQLException en cas de retour nul ou d'erreur
     */
    public DataSet pstmtExecuteQuery( PreparedStatement cs ) throws RequeteurSQLException {
	try{
	    // The statement must come from prepareStatement on this object; with autoclose on, the
	    // connection is closed once the rows are copied or the request fails.
	    return convertResultSet(cs.executeQuery());
	}
	catch( SQLException Ex ){
	    throw new RequeteurSQLException("Erreur d'ex\u00e9cution de la requ\u00eate : "+Ex.getMessage());
	}
	finally{
	    if( autoclose ) close();
	}
    }



    /**
     * Ex&eacute;cute une requ&ecirc;te SQL sous la forme d'une mise &agrave; jour.
     * @param cs la requ&ecirc;te &agrave; ex&eacute;cuter
     * @return le nombre d'enregistrement(s) mis &agrave; jour.
     * @exception SQLException en cas de retour nul ou d'erreur
     */
    public int pstmtExecuteUpdate( PreparedStatement cs ) throws SQLException {
	// A driver error is passed on as SQLException; with autoclose on, the connection is closed
	// after the update, whether it succeeds or fails.
	try{
	    return cs.executeUpdate();
	}
	finally{
	    if( autoclose ) close();
	}
    }



    /**
     * Annule les transactions en attente.
     * @exception RequeteurSQLException en cas d'erreur d'annulation.
     */
    public void rollback() throws RequeteurSQLException {
	// transactions automatiques et le client ne peut pas les contr&ocirc;ler ; sans connexion ouverte, rien n'est en attente
	if( autocommit  ||  connexion == null )
	    return;

	try{
	    connexion.rollback();
	}
	catch( SQLException Ex ){
	    throw new RequeteurSQLException("Impossible d'annuler les transaction : "+Ex.getMessage());
	}
    }



    /**
     * active ou d&eacute;active la fermeture automatique de la connexion
     * en sortie d'ex&eacute;cution de requ&ecirc;te.
     * @param value <b>false</b>, laisser la connexion ouverte ou <b>true</b>, fermer la connexion &agrave; la base (valeur par d&eacute;faut).
     */
    public void setAutoclose( boolean value ){
	autoclose = value;
    }



    /**
     * commit des transactions active ou d&eacute;sactiv&eacute;.
     * La connexion, si elle est ouverte, est ferm&eacute;e automatiquement.
     * <b>Note</b>: si autocommit est d&eacute;sactiv&eacute; alors la fermeture
     * de la connexion est laiss&eacute;e &agrave; la charge du d&eacute;veloppeur
     * et autoclose est mis &agrave; false, et il faut appeler la m&eacute;thode
     * <i>close()</i> pour fermer la connexion en final.
     * <b>Note</b>: si autocommit est activ&eacute; alors il est impossible
     * d'avoir une emprise sur le rollback et le commit.
     * @param value <b>false</b>, d&eacute;sactive l'autocommit des transactions, ces derni&egrave;res devant &ecirc;tre contr&ocirc;l&eacute;es par le client ou <b>true</b>, les commits et rollback sont g&eacute;r&eacute;s par le gestionnaire de base de donn&eacute;es (valeur par d&eacute;faut).
     */
    public void setAutocommit( boolean value ){
	autocommit = value;
	// Turning autocommit off also turns autoclose off, so the connection stays open between calls
	// and the client must call commit or rollback, then close(). Turning autocommit back on does
	// not restore autoclose.
	if( !value )
	    autoclose = false;

	// The open connection is closed so the new mode is applied on the next opening.
	if( connexion!=null )
	    close();
    }



    /**
     * Sp&eacute;cifie la datasource JNDI.
     * @param datasource nom de la source de donn&eacute;es
     */
    public void setDatasource( String datasource ){
	// Unlike the constructor, the name is not checked for null or empty, and an open connection
	// keeps its old source until close().
	this.datasource = datasource;
	isJNDI = true;
    }



    /**
     * Sp&eacute;cifie la racine pour les recherches JNDI.
     * @param root la racine des recherches JNDI
     */
    public void setJNDIRoot( String root ){
        // The root is used only for datasource names that do not start with "java:".
        JNDIRoot = root;
    }



    /**
     * sp&eacute;cifie le driver et l'URL JDBC &agrave; utiliser.
     * @param pilote nom du driver &agrave; utiliser
     * @param urlBase URL de la base de donn&eacute;es
     */
    public void setPiloteUrl( String pilote, String urlBase ){
	// Neither value is checked here, and the user name and password already set are kept.
	this.pilote = pilote;
	this.urlBase = urlBase;
	isJNDI = false;
    }



    /**
     * sp&eacute;cifie le <i>PrintStream</i> sur lequel sont affich&eacute;s les
     * messages de trace. Si ce <i>PrintStream</i> n'est pas sp&eacute;cifi&eacute;
     * et que le mode trace est activ&eacute;, alors le <i>PrintStream</i>
     * sera la sortie standard (System.out).
     * @param ps le print stream &agrave; utiliser pour les message de trace.
     * @see modeTrace
     */
    public void setTraceStream( PrintStream ps ){
	traceStream = ps;
    }



    /**
     * sp&eacute;cifie le nom et mot de passe d'un utilisateur. Cette m&eacute;thode est &agrave; utiliser
     * en compl&eacute;ment de setDatasource ou setPiloteUrl.
     * @param nom nom d'utilisateur
     * @param passe mot de passe
     * @see setDatasource
     * @see setPiloteUrl
     */
    public void setUtilisateur( String nom, String passe ){
	// Used at the next opening; a null nom means connecting without credentials.
	this.nom = nom;
	this.passe = passe;
    }

}
