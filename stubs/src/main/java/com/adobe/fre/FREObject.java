package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's Java API (a host program, not rebuilt): an ActionScript value
 * passed between the host and the extension (a String, a boolean, an int or null).
 */
public class FREObject {

    private final Object value;

    protected FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    /**
     * The host's side: an ActionScript String argument.
     */
    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    /**
     * The host's side: an ActionScript int argument.
     */
    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return as(String.class);
    }

    public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return as(Boolean.class);
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return as(Integer.class);
    }

    /**
     * Only a type mismatch is thrown here; AIR also throws the invalid-object and wrong-thread
     * exceptions declared.
     */
    private <T> T as(Class<T> type) throws FRETypeMismatchException {
        if (!type.isInstance(value)) {
            throw new FRETypeMismatchException("Not a " + type.getSimpleName() + ": " + value);
        }
        return type.cast(value);
    }
}
