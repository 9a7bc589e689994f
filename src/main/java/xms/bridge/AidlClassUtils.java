/*
 * Reflection helpers that find the AIDL-generated interface behind a connection class and read
 * that interface's generated members. findConnectionClassStack records the superclass chain from
 * MultiStore down to a given class. findAidlGeneratedClass then scans the generic type arguments
 * of those classes for an interface with a SERVICE_NAME field, a nested $Stub with
 * asInterface(IBinder), and IInterface among its direct interfaces. Class, Field and Method
 * lookups are memoized in three shared ConcurrentHashMaps keyed by strings. forName and
 * getCachedMethod throw to their callers; the other lookups log failures and return null.
 */
package xms.bridge;

import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import auth.MultiStore;

import com.xiaomi.continuity.ParcelUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AidlClassUtils {
    /**
     * Class objects keyed by the exact name passed to forName.
     */
    public static final ConcurrentHashMap classCache = new ConcurrentHashMap();
    /**
     * Field objects keyed by the class's toString() plus "/SERVICE_NAME", e.g. "interface
     * a.b.IFoo/SERVICE_NAME".
     */
    public static final ConcurrentHashMap fieldCache = new ConcurrentHashMap();
    /**
     * Method objects keyed by class, method name and parameter types, as built in getCachedMethod.
     */
    public static final ConcurrentHashMap methodCache = new ConcurrentHashMap();

    /**
     * The get and put are separate steps, so two threads may both load the same name and the later
     * put stores the same Class again. A name that cannot be loaded throws ClassNotFoundException
     * and nothing is cached.
     */
    public static Class forName(String str) throws ClassNotFoundException {
        ConcurrentHashMap concurrentHashMap = classCache;
        Class cls = (Class) concurrentHashMap.get(str);
        if (cls == null) {
            cls = Class.forName(str);
            concurrentHashMap.put(str, cls);
        }
        return cls;
    }

    public static Method getCachedMethod(Class cls, String str, Class... clsArr) throws NoSuchMethodException {
        // For a.b.IFoo$Stub, "asInterface" and IBinder, the key is "class
        // a.b.IFoo$Stub/asInterface/[class android.os.IBinder]"; with no parameter types the last
        // part is "[]". getDeclaredMethod only finds methods declared on cls itself, not inherited
        // ones.
        String str2 = cls.toString() + "/" + str + "/" + Arrays.toString(clsArr);
        ConcurrentHashMap concurrentHashMap = methodCache;
        Method method = (Method) concurrentHashMap.get(str2);
        if (method == null) {
            method = cls.getDeclaredMethod(str, clsArr);
            concurrentHashMap.put(str2, method);
        }
        return method;
    }

    /**
     * Recurses up the superclass chain and returns true only if MultiStore is cls or one of its
     * superclasses. On the way back it pushes each class from MultiStore down to cls. For C
     * extends B extends MultiStore the stack reads [MultiStore, B, C]. Reaching null past Object
     * means no match, and nothing is pushed.
     */
    public static boolean findConnectionClassStack(Class cls, Stack stack) {
        try {
            if (cls != null && (cls == MultiStore.class ? true : findConnectionClassStack(cls.getSuperclass(), stack))) {
                stack.push(cls);
                return true;
            }
        } catch (Exception e) {
            ParcelUtils.error("AidlClassUtils", "findConnectionClassStack error", e);
        }
        return false;
    }

    /**
     * Checks the generic superclass and every generic interface of cls, and returns the first
     * Class type argument that passes all three checks. Raw supertypes, and type arguments that
     * are wildcards or type variables, are skipped. Returns null when nothing matches or when
     * anything throws.
     */
    public static Class findAidlGeneratedClass(Class cls) {
        if (cls == null) {
            return null;
        }
        try {
            ArrayList arrayList = new ArrayList();
            arrayList.add(cls.getGenericSuperclass());
            arrayList.addAll(Arrays.asList(cls.getGenericInterfaces()));
            Iterator it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    return null;
                }
                Type type = (Type) it.next();
                if (type instanceof ParameterizedType) {
                    for (Type type2 : ((ParameterizedType) type).getActualTypeArguments()) {
                        if (type2 instanceof Class) {
                            boolean z = true;
                            Class cls2 = (Class) type2;
                            // getServiceName and getAsInterfaceMethod log an error for each
                            // candidate without those members, so ordinary type arguments also
                            // produce error log lines.
                            if (cls2 == null || TextUtils.isEmpty(getServiceName(cls2)) || getAsInterfaceMethod(cls2) == null) {
                                z = false;
                            } else {
                                // Only directly declared interfaces are checked, so a class that
                                // gets IInterface through a super-interface is rejected.
                                Class[] interfaces = cls2.getInterfaces();
                                int length = interfaces.length;
                                int i = 0;
                                while (true) {
                                    if (i >= length) {
                                        z = false;
                                        break;
                                    } else if (interfaces[i] == IInterface.class) {
                                        break;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                            if (z) {
                                return cls2;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ParcelUtils.error("AidlClassUtils", "findAidlGeneratedClass error", e);
            return null;
        }
    }

    /**
     * Appends "$Stub" to the binary name, e.g. a.b.IFoo becomes a.b.IFoo$Stub, then looks up
     * asInterface(IBinder) on that class. Any failure is logged and gives null.
     */
    public static Method getAsInterfaceMethod(Class cls) {
        Method cachedMethod;
        if (cls == null) {
            return null;
        }
        try {
            cachedMethod = getCachedMethod(forName(cls.getName().concat("$Stub")), "asInterface", IBinder.class);
        } catch (Exception e) {
            ParcelUtils.error("AidlClassUtils", "getAsInterfaceMethod error", e);
            cachedMethod = null;
        }
        return cachedMethod;
    }

    /**
     * Reads the SERVICE_NAME field declared on cls itself through field.get(null). A missing
     * field, a non-String value or an instance field throws inside the try, is logged and yields
     * null.
     */
    public static String getServiceName(Class cls) {
        String str;
        if (cls == null) {
            return null;
        }
        try {
            String str2 = cls.toString() + "/SERVICE_NAME";
            ConcurrentHashMap concurrentHashMap = fieldCache;
            Field field = (Field) concurrentHashMap.get(str2);
            if (field == null) {
                field = cls.getDeclaredField("SERVICE_NAME");
                concurrentHashMap.put(str2, field);
            }
            str = (String) field.get(null);
        } catch (Exception e) {
            ParcelUtils.error("AidlClassUtils", "getServiceName error", e);
            str = null;
        }
        return str;
    }
}
