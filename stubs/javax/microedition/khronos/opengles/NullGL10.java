package javax.microedition.khronos.opengles;

import java.lang.reflect.Proxy;

/**
 * Stand-in for the device's OpenGL ES driver: a GL10 that accepts every call and draws nothing;
 * glGenTextures hands out new ids.
 */
public final class NullGL10 {
    private static int nextTextureId = 1;

    private NullGL10() { }

    public static GL10 create() {
        return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        int[] ids = (int[])args[1];
                        for (int i = 0; i < (Integer)args[0]; i++)
                            ids[(Integer)args[2] + i] = nextTextureId++;
                    }
                    Class<?> type = method.getReturnType();
                    // glGetString and other object results are null here, where a driver returns a
                    // value.
                    return type == int.class ? (Object)0 : type == boolean.class ? (Object)false : null;
                });
    }
}
