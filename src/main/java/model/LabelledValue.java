/*
 * An abstract base that gives subclasses a public key string and value string.
 */
package model;

public abstract class LabelledValue {
    public String key;
    public String value;
}
