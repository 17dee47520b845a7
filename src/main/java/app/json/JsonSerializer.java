package app.json;

public interface JsonSerializer {

    // canHandle receives the value's class. serialize returns a simple value, a List or a Map; a
    // null passes the value to the next adapter.
    boolean canHandle(Class<?> cls);

    Object serialize(Object object);
}
