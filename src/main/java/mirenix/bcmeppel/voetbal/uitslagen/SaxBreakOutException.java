/*
 * An unchecked exception with no message or cause, visible only inside this package.
 */
package mirenix.bcmeppel.voetbal.uitslagen;

class SaxBreakOutException extends RuntimeException {
	
    SaxBreakOutException () {
        super();
    }
}
