/*
 * Copies bean properties between objects of any classes by reflection, matching each public
 * no-argument get or is method of the source to a public setter on the target.
 */
package com.elviro.annetconsultation.util2;

import java.lang.reflect.Method;

public class BeanCopyUtil {

    /**
     * Copies every property the source has a getter for and the target a matching setter for.
     */
    public static void copyProperties(Object target, Object source) {
        for (Method getter : source.getClass().getMethods()) {
            String name = getter.getName();
            // Skips methods that take parameters and getClass, which Object declares.
            if (getter.getParameterTypes().length != 0 || getter.getDeclaringClass() == Object.class) {
                continue;
            }
            String property;
            if (name.startsWith("get")) {
                property = name.substring(3);
            } else if (name.startsWith("is")) {
                property = name.substring(2);
            } else {
                continue;
            }
            try {
                // The setter must take exactly the getter's return type. For example, int getAge
                // pairs with setAge(int) but not setAge(Integer), and a missing setter is skipped.
                Method setter = target.getClass().getMethod("set" + property, getter.getReturnType());
                setter.invoke(target, getter.invoke(source));
            } catch (NoSuchMethodException ignored) {
            } catch (Exception e) {
                // Other reflection failures, including an exception thrown inside the getter or
                // setter, are rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }
}
