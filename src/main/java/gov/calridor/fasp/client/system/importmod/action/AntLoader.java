/*
 * Loads classes from a single jar file into their own class loader and calls public methods by
 * name through reflection. load must succeed before findClass is called, since loader is null
 * until then.
 */
package gov.calridor.fasp.client.system.importmod.action;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * 利用Java 的反射机制，动态加载 jar 文件
 */
class AntLoader{
   
    ClassLoader loader;
    
    public boolean load(String jar){
        
         File f = new File(jar);
         
         // A missing file returns false and leaves any earlier loader in place.
         if(!f.exists()) return false;
         
         try{
             URL[] urls = new URL[]{ f.toURI().toURL() };
           
             ClassLoader parent = this.getClass().getClassLoader();
             // The parent is the system loader's parent, so classes from the jar cannot see the
             // application classpath.
             parent = ClassLoader.getSystemClassLoader().getParent();
             
             loader = new URLClassLoader(urls,parent);
             
             return true;
         }
         catch(MalformedURLException e){ e.printStackTrace(); return false; }
    }
    
    public Class findClass(String className){
        
        try {
            
            // Returns null when neither the jar nor the parent loaders have the class.
            return loader.loadClass( className );
        
        }catch (ClassNotFoundException e){ return null; }
    }
    
    public Object invokeMethod(Object obj, String MethodName, Class[] paramClasses, Object[] paramValue){
        try{
            Class clazz = obj.getClass();
            // getMethod finds only public methods, inherited ones included. Any failure, even one
            // thrown by the method itself, is printed and returns null, the same result as a
            // method that returns null or is void.
            Method meth = clazz.getMethod(MethodName, paramClasses);
            return meth.invoke(obj, paramValue);
        }catch (Exception e){
            e.printStackTrace();
            return null; 
        }
    }
}
