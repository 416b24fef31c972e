// Stand-in for a Google sign-in/auth service internal (not the SDK): the current request code.
package service;

public class RequestCodes {
    public static int code;
}
