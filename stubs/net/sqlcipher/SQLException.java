// Stand-in for SQLCipher's net.sqlcipher.SQLException: the unchecked error of the encrypted
// database (see SQLiteDatabase here).
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
