// Stand-in for the Moku SDK's checked exception.
package com.fendasz.moku.planet.exception;

public class MokuException extends Exception {

    public MokuException(String message) {
        super(message);
    }
}
