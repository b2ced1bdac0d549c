// Stand-in for the SDK's renamed Thrift runtime: TProcessor under the name the registrar returns.
package protocol;

public interface ProcessorFactory extends remote.Processor {
}
