package com.zaldavio.penguinblood;

import java.lang.reflect.Field;

/** Reads the app's private state for the start and the tests. */
final class Host {
    private Host() {
    }

    static Game game(GameActivity activity) {
        return field(GameActivity.class, activity, "_game");
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
