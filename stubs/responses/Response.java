// Stand-in for Pangle's network response: only its body is read.
package responses;

public class Response {
    public Object body;
}
