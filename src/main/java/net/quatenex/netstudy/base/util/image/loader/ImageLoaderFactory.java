/*
 * Lazily creates one shared GlideLoader and returns it as the ILoader, using double-checked
 * locking on the class.
 */
package net.quatenex.netstudy.base.util.image.loader;

public class ImageLoaderFactory {

    private static ILoader loader;

    public static ILoader getLoader(){
        if (loader==null){
            synchronized (ImageLoaderFactory.class){
                if (loader==null){
                    loader = new GlideLoader();
                }
            }
        }
        return loader;
    }
}
