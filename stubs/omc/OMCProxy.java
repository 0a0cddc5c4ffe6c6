package omc;

/**
 * Stand-in for the connection to the OpenModelica compiler (see README):
 * the project holds one, the converters call none of its members.
 */
public class OMCProxy {
}
