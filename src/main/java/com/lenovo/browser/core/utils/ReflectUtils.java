/*
 * Wraps Java reflection so callers can look up, call, read or write public or private members
 * without handling checked exceptions. Lookups set the member accessible and return null on any
 * Exception or Error. The find methods feed invokeMethod, getFieldValue and setFieldValue, while
 * the by-name helpers do lookup and use in one call. Failures are logged only when AppConfig.debug
 * is on. Most entry points report failure through null, false or a caller-given default, but
 * callMethodWithTypes rethrows call failures as IllegalArgumentException.
 */
package com.lenovo.browser.core.utils;

import android.util.Log;

import com.lenovo.browser.AppConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtils {
	private static final String tag = "LeReflectUtils";
	/**
	 * Read once when the class loads; the log calls below run only when it is true.
	 */
	private static final boolean debug = AppConfig.debug;
	
	private ReflectUtils() {
	}
	
	/**
	 * Searches only methods declared by cls itself, of any access, and not inherited ones. Any
	 * Exception or Error, such as NoSuchMethodException or a linkage error, yields null.
	 */
	public static Method findDeclaredMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
    	try {
    		Method method = cls.getDeclaredMethod(methodName, parameterTypes);
    		method.setAccessible(true);
    		return method;
    	} catch (Exception e) {
    		if(debug) {
    			Log.w(tag, "getMethod Exception", e);
    		}
    	} catch (Error e) {
    		if(debug) {
    			Log.w(tag, "getMethod Error", e);
    		}
		}
        return null;
    }
    
    /**
     * Unlike findDeclaredMethod, this sees only public methods but includes inherited ones; a
     * failure likewise yields null.
     */
    public static Method findMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
    	try {
    		Method method = cls.getMethod(methodName, parameterTypes);
    		method.setAccessible(true);
    		return method;
    	} catch (Exception e) {
    		if(debug) {
    			Log.w(tag, "getMethod Exception", e);
    		}
    	} catch (Error e) {
    		if(debug) {
    			Log.w(tag, "getMethod Error", e);
    		}
		}
        return null;
    }
    
    /**
     * The third argument is not used as types: it is the value returned when invoke fails,
     * including when the target method itself throws. On success the method's own result comes
     * back, which is null for void methods.
     */
    public static Object invokeMethod(Method method, Object obj, Object parameterTypes, Object... args) {
    	Object ret = parameterTypes;
    	try {
    		ret = method.invoke(obj, args);
    	} catch (Exception e) {
    		if(debug) {
    			Log.w(tag, "invoke Exception", e);
    		}
    	} catch (Error e) {
    		if(debug) {
    			Log.w(tag, "invoke Error", e);
    		}
		}
    	return ret;
    }
    /**
     * Builds the type list from each argument's runtime class, so lookup needs an exact match. A
     * method declared with int, a supertype or an interface is not found for an Integer or
     * subclass argument, and the call returns false. A null parameters array looks up a
     * no-argument method.
     */
    public static boolean callMethod(Object instance, String methodname, Object[] parameters,
            Object[] results) { 
		 Class<?>[] parameterTypes = null;
		 
		 if(parameters != null) {
			 parameterTypes = new Class<?>[parameters.length];
		 } else {
			 parameterTypes = null;
		 }

		 if(parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
	        	parameterTypes[i] = parameters[i] == null ? null : parameters[i].getClass();
			}
		}
		 return callMethodWithTypes(instance, methodname, parameterTypes, parameters, results);
    }
    
    /**
     * Returns false when instance is null or when instance's own class declares no method with
     * that name and those types; inherited methods are not searched. Access errors, exceptions
     * thrown by the target and static-init failures are rethrown as IllegalArgumentException with
     * the method name as message. When results has at least one slot, results[0] receives the
     * return value.
     */
    public static boolean callMethodWithTypes(Object instance, String methodname, Class<?>[] parameterTypes, Object[] parameters,
            Object[] results) {
    	boolean isMethodCalled = false;
        if (instance != null) {
        	Method method = findDeclaredMethod(instance.getClass(), methodname, parameterTypes);
            if (method != null) {
            	isMethodCalled = true;
            } else {
            	if(debug) {
            		Log.w(tag, methodname + " not found.");
            	}
                return false;
            }

            method.setAccessible(true);
            try {
                Object ret = method.invoke(instance, parameters);
                if (results != null && results.length > 0) {
                    results[0] = ret;
                }
            } catch (IllegalAccessException e) {
            	throw new IllegalArgumentException(methodname, e);
			} catch (InvocationTargetException e) {
				throw new IllegalArgumentException(methodname, e);
			} catch (ExceptionInInitializerError e) {
				throw new IllegalArgumentException(methodname, e);
			}
        }
        return isMethodCalled;
    }

    @SuppressWarnings("rawtypes")
	public static Object invokeStatic(Class cls, String methodname, Class<?>[] parameterTypes, Object[] parameters) {
        Object result = null;
        Method method = findMethod(cls, methodname, parameterTypes);
        if (method != null) {
            method.setAccessible(true);
            try {
                result = method.invoke(cls, parameters);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (ExceptionInInitializerError e) {
			}
        } else {
        	if(debug) {
        		Log.w(tag, methodname + " not found.");
        	}
        }
        
        return result;
    }
    
    /**
     * Only fields declared by cls itself are found; any failure yields null.
     */
    public static Field findDeclaredField(Class<?> cls, String filedName) {
    	try {
    		Field field = cls.getDeclaredField(filedName);
    		field.setAccessible(true);
    		return field;
    	} catch (Exception e) {
    		if(debug) {
    			Log.w(tag, "getField Exception", e);
    		}
    	} catch (Error e) {
    		if(debug) {
    			Log.w(tag, "getField Error", e);
    		}
		}
        return null;
    }
    
    /**
     * Pass null as instance for a static field. Any failure, including a null field, returns
     * defaultValue instead of throwing.
     */
    public static Object getFieldValue(Field field, Object instance, Object defaultValue){
    	Object value = defaultValue;
    	try {
    		value = field.get(instance);
    	} catch (Exception e) {
    		if(debug) {
    			Log.w(tag, "getFieldValue Exception", e);
    		}
    	} catch (Error e) {
    		if(debug) {
    			Log.w(tag, "getFieldValue Error", e);
    		}
		}
        return value;
    }
    
    public static Object getFieldValueByName(Object instance, String filedName, Object defaultValue){
    	// instance must be non-null, because its getClass call is outside any catch.
    	Field field = findDeclaredField(instance.getClass(), filedName);
    	Object value = defaultValue;
        if (field != null) {
        	value = getFieldValue(field, instance, defaultValue);
        }
        return value;
    }
    
    /**
     * Returns true only when set returned normally. A wrong value type, a null instance for an
     * instance field, or a null field gives false.
     */
    public static boolean setFieldValue(Field field, Object instance, Object value){
    	boolean isSuccess =  false;
    	try {
    		field.set(instance, value);
    		isSuccess = true;
    	} catch (Exception e) {
    		if(debug) {
    			Log.w(tag, "setFieldValue Exception", e);
    		}
    	} catch (Error e) {
    		if(debug) {
    			Log.w(tag, "setFieldValue Error", e);
    		}
		}
    	return isSuccess;
    }
    
    public static boolean setFieldValueByName(Object instance, String filedName, Object value){
    	Field field = findDeclaredField(instance.getClass(), filedName);
        if (field != null) {
        	return  setFieldValue(field, instance, value);
        }
    	return false;
    }
    
    /**
     * Finds a constructor of any access that matches parameterTypes exactly. When the constructor
     * is missing or throws, null comes back instead of an exception.
     */
    public static Object newInstance(Class<?> cls, Class<?>[] parameterTypes, Object[] initargs) {
    	Constructor<?> cst = null;
    	Object object = null;
    	try {
    		cst = cls.getDeclaredConstructor(parameterTypes);
    		cst.setAccessible(true);
    		object = cst.newInstance(initargs);
    	} catch (Exception e) {
    		if(debug) {
    			Log.w(tag, "newInstance Exception", e);
    		}
		} catch (Error e) {
			if(debug) {
				Log.w(tag, "newInstance Error", e);
			}
		}
    	return object;
    }
}
