// Stand-in for an ExoPlayer analytics event value as renamed in the shrunk build: only handed to listeners.
package model;

public class Meta {
}
