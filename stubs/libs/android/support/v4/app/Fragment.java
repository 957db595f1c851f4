// Compile-only stand-in for the old support library's Fragment (android.support.v4.app). The
// permission library (AndPermission) overloads with(...) on this type, and javac needs the class
// to resolve AndPermission.with(activity); the app itself never uses it.
package android.support.v4.app;

public class Fragment {
}
