// Stand-in for the scanning SDK's engine exception.
package com.mivelor.av.jvse;

public class VSEException extends Exception {
    public VSEException(String message) {
        super(message);
    }
}
