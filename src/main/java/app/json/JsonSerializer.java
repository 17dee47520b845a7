package app.json;

public abstract interface JsonSerializer {

    // canHandle receives the value's class. serialize returns a simple value, a List or a Map; a
    // null passes the value to the next adapter.
    public abstract boolean canHandle(Class<?> cls);

    public abstract Object serialize(Object object);
}
