/*
 * Exception with no message or cause, matched only by type.
 */
package com.weldetec.kahvefali.data

class NoNetworkException : Exception()
