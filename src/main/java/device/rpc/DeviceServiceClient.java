/*
 * Sends each DeviceManager call as a request over outputProtocol and then blocks reading the
 * matching reply from inputProtocol. Every method follows the same steps: bump seqId, write the
 * call header and the argument fields, finish the message, then read the reply header. An
 * exception reply is decoded and thrown. A reply whose sequence number differs from seqId fails
 * with code 4, and a reply struct without field 0 of type 12 fails with code 5. Because seqId and
 * both protocols are shared, calls on one instance must run one at a time.
 */
package device.rpc;

import java.util.List;

/**
 * Client side of the {@link DeviceManager} calls. A reply of type 3 carries an exception; a field of type 0 ends a
 * struct.
 */
public class DeviceServiceClient implements on.h_2, DeviceManager {

	/**
	 * Incremented before each request and sent in its header, and the reply must echo the same
	 * value; it starts at 0, so the first call uses 1.
	 */
	public int seqId;

	/**
	 * Source of replies; ClientFactory passes the same object for both protocols.
	 */
	public pn.i_2 inputProtocol;
	public pn.i_2 outputProtocol;

	public DeviceServiceClient(pn.i_2 input, pn.i_2 output) {
		inputProtocol = input;
		outputProtocol = output;
	}

	/**
	 * Sends blocking as field flag every time, since a boolean has no null to leave out, and
	 * returns the UserInfo found in reply field 0.
	 */
	@Override
	public UserInfo getCurrentUserInfo(boolean blocking) throws on.e_2 {
		seqId++;

		// Type byte 1 marks the message as a call; every method here opens its request with this
		// same header form.
		outputProtocol.G(new pn.h_2("getCurrentUserInfo", (byte) 1, seqId));
		GetCurrentUserInfoArgs args = new GetCurrentUserInfoArgs(blocking);
		pn.i_2 _oprot = outputProtocol;
		ClientCallLogger.log("getCurrentUserInfo_args", 1, _oprot);
		_oprot.w(GetCurrentUserInfoArgs.flagField);
		_oprot.v(args.flag);
		_oprot.x();
		_oprot.y();
		_oprot.K();
		outputProtocol.H();
		outputProtocol.a.c();

		// Blocks until the reply header arrives; reading only after the whole request is written
		// keeps requests and replies paired one to one.
		pn.h_2 msg = inputProtocol.o();

		// Type 3 means the server answered with an exception: it is decoded from the stream, and
		// p() is called before the throw, as on every other reply path.
		if (msg.b == 3) {
			on.a_2 x = on.a_2.a(inputProtocol);
			inputProtocol.p();
			throw x;
		}

		// Example: after two calls seqId is 2, so a reply carrying 1 belongs to an earlier request
		// and is rejected with code 4.
		if (msg.c != seqId) {
			throw new on.a_2(
					4,
					"getCurrentUserInfo failed: out of sequence response");
		}

		UserInfo result = null;

		pn.i_2 _iprot = inputProtocol;
		_iprot.t();
		// Reads reply fields until one of type 0. Field id 0 with type 12 is parsed as the result;
		// a field with another id, or id 0 with another type, leaves the switch and is skipped.
		// Example: fields (id 0, type 12) then (id 1, type 11) yield a UserInfo, and the second
		// field is skipped.
		while (true) {
			pn.d_2 field = _iprot.f();
			if (field.a == 0) break;
			abort: {
				switch (field.b) {
				case 0: if (field.a == 12) {
					result = new UserInfo();
					result.read(_iprot);
					break abort;
				} break;} // 0

				// Reached only when the labelled block was not left early, that is, when the field
				// was not consumed above.
				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
			}
			_iprot.g();
		}
		_iprot.u();
		inputProtocol.p();

		// A reply without a usable field 0 leaves result null, which is reported as code 5.
		if (result != null) {
			return result;
		} else {
			throw new on.a_2(
					5,
					"getCurrentUserInfo failed: unknown result");
		}
	}

	/**
	 * Takes no arguments, so MessageWriter.write produces the argument section in place of
	 * per-field writes; the reply is read as in getCurrentUserInfo.
	 */
	@Override
	public DeviceServices getDeviceServices() throws on.e_2 {
		seqId++;

		outputProtocol.G(new pn.h_2("getDeviceServices", (byte) 1, seqId));
		MessageWriter.write("getDeviceServices_args", 1, outputProtocol);
		outputProtocol.H();
		outputProtocol.a.c();

		pn.h_2 msg = inputProtocol.o();

		if (msg.b == 3) {
			on.a_2 x = on.a_2.a(inputProtocol);
			inputProtocol.p();
			throw x;
		}

		if (msg.c != seqId) {
			throw new on.a_2(
					4,
					"getDeviceServices failed: out of sequence response");
		}

		DeviceServices result = null;

		pn.i_2 _iprot = inputProtocol;
		_iprot.t();
		while (true) {
			pn.d_2 field = _iprot.f();
			if (field.a == 0) break;
			abort: {
				switch (field.b) {
				case 0: if (field.a == 12) {
					result = new DeviceServices();
					result.read(_iprot);
					break abort;
				} break;} // 0

				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
			}
			_iprot.g();
		}
		_iprot.u();
		inputProtocol.p();

		if (result != null) {
			return result;
		} else {
			throw new on.a_2(
					5,
					"getDeviceServices failed: unknown result");
		}
	}

	/**
	 * Each argument is written only when non-null, so a null argument is left out of the request
	 * rather than sent empty.
	 */
	@Override
	public void remoteServicesFound(Device device, List<Description> services, String explorerId) throws on.e_2 {
		seqId++;

		outputProtocol.G(new pn.h_2("remoteServicesFound", (byte) 1, seqId));
		pn.i_2 _oprot = outputProtocol;
		ClientCallLogger.log("remoteServicesFound_args", 1, _oprot);
		if (device != null) {
			_oprot.w(RemoteServicesFoundArgs.deviceField);
			device.write(_oprot);
			_oprot.x();
		}
		if (services != null) {
			_oprot.w(RemoteServicesFoundArgs.servicesField);
			// The list header carries element type 12 and the size, and each Description then
			// writes itself, so every element must be non-null; an empty list still sends a header
			// with size 0.
			_oprot.C(new pn.f_2((byte)12, services.size(), 0));
			for (Description service : services) {
				service.write(_oprot);
			}
			_oprot.D();
			_oprot.x();
		}
		if (explorerId != null) {
			_oprot.w(RemoteServicesFoundArgs.explorerIdField);
			_oprot.I(explorerId);
			_oprot.x();
		}
		_oprot.y();
		_oprot.K();
		outputProtocol.H();
		outputProtocol.a.c();

		pn.h_2 msg = inputProtocol.o();

		if (msg.b == 3) {
			on.a_2 x = on.a_2.a(inputProtocol);
			inputProtocol.p();
			throw x;
		}

		if (msg.c != seqId) {
			throw new on.a_2(
					4,
					"remoteServicesFound failed: out of sequence response");
		}

		// There is no return value; VoidResult reads the reply struct and skips its fields so the
		// stream moves past it.
		VoidResult result = new VoidResult(1);
		result.read(inputProtocol);
		inputProtocol.p();

	}

	/**
	 * Goes out under the call name getLocalService, so the header and the error messages use that
	 * name instead of this method's.
	 */
	@Override
	public Description getDescriptionBySid(String sid) throws on.e_2 {
		seqId++;

		outputProtocol.G(new pn.h_2("getLocalService", (byte) 1, seqId));
		pn.i_2 _oprot = outputProtocol;
		ClientCallLogger.log("getLocalService_args", 1, _oprot);
		if (sid != null) {
			_oprot.w(GetLocalServiceArgs.sidField);
			_oprot.I(sid);
			_oprot.x();
		}
		_oprot.y();
		_oprot.K();
		outputProtocol.H();
		outputProtocol.a.c();

		pn.h_2 msg = inputProtocol.o();

		if (msg.b == 3) {
			on.a_2 x = on.a_2.a(inputProtocol);
			inputProtocol.p();
			throw x;
		}

		if (msg.c != seqId) {
			throw new on.a_2(
					4,
					"getLocalService failed: out of sequence response");
		}

		Description result = null;

		pn.i_2 _iprot = inputProtocol;
		_iprot.t();
		while (true) {
			pn.d_2 field = _iprot.f();
			if (field.a == 0) break;
			abort: {
				switch (field.b) {
				case 0: if (field.a == 12) {
					result = new Description();
					result.read(_iprot);
					break abort;
				} break;} // 0

				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
			}
			_iprot.g();
		}
		_iprot.u();
		inputProtocol.p();

		if (result != null) {
			return result;
		} else {
			throw new on.a_2(
					5,
					"getLocalService failed: unknown result");
		}
	}

	/**
	 * Encodes its arguments the same way as remoteServicesFound, but with the
	 * RemoteServicesLostArgs descriptors.
	 */
	@Override
	public void remoteServicesLost(Device device, List<Description> services, String explorerId) throws on.e_2 {
		seqId++;

		outputProtocol.G(new pn.h_2("remoteServicesLost", (byte) 1, seqId));
		pn.i_2 _oprot = outputProtocol;
		ClientCallLogger.log("remoteServicesLost_args", 1, _oprot);
		if (device != null) {
			_oprot.w(RemoteServicesLostArgs.deviceField);
			device.write(_oprot);
			_oprot.x();
		}
		if (services != null) {
			_oprot.w(RemoteServicesLostArgs.servicesField);
			_oprot.C(new pn.f_2((byte)12, services.size(), 0));
			for (Description service : services) {
				service.write(_oprot);
			}
			_oprot.D();
			_oprot.x();
		}
		if (explorerId != null) {
			_oprot.w(RemoteServicesLostArgs.explorerIdField);
			_oprot.I(explorerId);
			_oprot.x();
		}
		_oprot.y();
		_oprot.K();
		outputProtocol.H();
		outputProtocol.a.c();

		pn.h_2 msg = inputProtocol.o();

		if (msg.b == 3) {
			on.a_2 x = on.a_2.a(inputProtocol);
			inputProtocol.p();
			throw x;
		}

		if (msg.c != seqId) {
			throw new on.a_2(
					4,
					"remoteServicesLost failed: out of sequence response");
		}

		VoidResult result = new VoidResult(1);
		result.read(inputProtocol);
		inputProtocol.p();

	}

	/**
	 * Wraps the arguments in RegisterUserListenerArgs; listener is left out when null, while flag
	 * is always written.
	 */
	@Override
	public void registerUserListener(DeviceListener listener, boolean blocking) throws on.e_2 {
		seqId++;

		outputProtocol.G(new pn.h_2("registerUserListener", (byte) 1, seqId));
		RegisterUserListenerArgs args = new RegisterUserListenerArgs(listener, blocking);
		pn.i_2 _oprot = outputProtocol;
		ClientCallLogger.log("registerUserListener_args", 1, _oprot);
		if (args.listener != null) {
			_oprot.w(RegisterUserListenerArgs.listenerField);
			args.listener.write(_oprot);
			_oprot.x();
		}
		_oprot.w(RegisterUserListenerArgs.flagField);
		_oprot.v(args.flag);
		_oprot.x();
		_oprot.y();
		_oprot.K();
		outputProtocol.H();
		outputProtocol.a.c();

		pn.h_2 msg = inputProtocol.o();

		if (msg.b == 3) {
			on.a_2 x = on.a_2.a(inputProtocol);
			inputProtocol.p();
			throw x;
		}

		if (msg.c != seqId) {
			throw new on.a_2(
					4,
					"registerUserListener failed: out of sequence response");
		}


		// Every reply field is skipped here inline, to the same effect as VoidResult.read.
		pn.i_2 _iprot = inputProtocol;
		_iprot.t();
		while (true) {
			pn.d_2 field = _iprot.f();
			if (field.a == 0) break;
			pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
			_iprot.g();
		}
		_iprot.u();
		inputProtocol.p();

	}

	/**
	 * Sends sid only when non-null and returns the DeviceServices carried in reply field 0.
	 */
	@Override
	public DeviceServices getDeviceServicesBySid(String sid) throws on.e_2 {
		seqId++;

		outputProtocol.G(new pn.h_2("getDeviceServicesBySid", (byte) 1, seqId));
		pn.i_2 _oprot = outputProtocol;
		ClientCallLogger.log("getDeviceServicesBySid_args", 1, _oprot);
		if (sid != null) {
			_oprot.w(GetDeviceServicesBySidArgs.sidField);
			_oprot.I(sid);
			_oprot.x();
		}
		_oprot.y();
		_oprot.K();
		outputProtocol.H();
		outputProtocol.a.c();

		pn.h_2 msg = inputProtocol.o();

		if (msg.b == 3) {
			on.a_2 x = on.a_2.a(inputProtocol);
			inputProtocol.p();
			throw x;
		}

		if (msg.c != seqId) {
			throw new on.a_2(
					4,
					"getDeviceServicesBySid failed: out of sequence response");
		}

		DeviceServices result = null;

		pn.i_2 _iprot = inputProtocol;
		_iprot.t();
		while (true) {
			pn.d_2 field = _iprot.f();
			if (field.a == 0) break;
			abort: {
				switch (field.b) {
				case 0: if (field.a == 12) {
					result = new DeviceServices();
					result.read(_iprot);
					break abort;
				} break;} // 0

				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
			}
			_iprot.g();
		}
		_iprot.u();
		inputProtocol.p();

		if (result != null) {
			return result;
		} else {
			throw new on.a_2(
					5,
					"getDeviceServicesBySid failed: unknown result");
		}
	}

	/**
	 * Writes listener with the DeregisterListenerArgs descriptor and discards the reply through
	 * VoidResult.
	 */
	@Override
	public void deregisterUserListener(DeviceListener listener) throws on.e_2 {
		seqId++;

		outputProtocol.G(new pn.h_2("deregisterUserListener", (byte) 1, seqId));
		pn.i_2 _oprot = outputProtocol;
		ClientCallLogger.log("deregisterUserListener_args", 1, _oprot);
		if (listener != null) {
			_oprot.w(DeregisterListenerArgs.listenerField);
			listener.write(_oprot);
			_oprot.x();
		}
		_oprot.y();
		_oprot.K();
		outputProtocol.H();
		outputProtocol.a.c();

		pn.h_2 msg = inputProtocol.o();

		if (msg.b == 3) {
			on.a_2 x = on.a_2.a(inputProtocol);
			inputProtocol.p();
			throw x;
		}

		if (msg.c != seqId) {
			throw new on.a_2(
					4,
					"deregisterUserListener failed: out of sequence response");
		}

		VoidResult result = new VoidResult(0);
		result.read(inputProtocol);
		inputProtocol.p();

	}

	/**
	 * Returns a DeviceListener decoded from reply field 0; a reply without that field fails with
	 * code 5.
	 */
	@Override
	public DeviceListener getDataExporterFor(String explorerId) throws on.e_2 {
		seqId++;

		outputProtocol.G(new pn.h_2("getDataExporterFor", (byte) 1, seqId));
		pn.i_2 _oprot = outputProtocol;
		ClientCallLogger.log("getDataExporterFor_args", 1, _oprot);
		if (explorerId != null) {
			_oprot.w(GetDataExporterForArgs.explorerIdField);
			_oprot.I(explorerId);
			_oprot.x();
		}
		_oprot.y();
		_oprot.K();
		outputProtocol.H();
		outputProtocol.a.c();

		pn.h_2 msg = inputProtocol.o();

		if (msg.b == 3) {
			on.a_2 x = on.a_2.a(inputProtocol);
			inputProtocol.p();
			throw x;
		}

		if (msg.c != seqId) {
			throw new on.a_2(
					4,
					"getDataExporterFor failed: out of sequence response");
		}

		DeviceListener result = null;

		pn.i_2 _iprot = inputProtocol;
		_iprot.t();
		while (true) {
			pn.d_2 field = _iprot.f();
			if (field.a == 0) break;
			abort: {
				switch (field.b) {
				case 0: if (field.a == 12) {
					result = new DeviceListener();
					result.read(_iprot);
					break abort;
				} break;} // 0

				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
			}
			_iprot.g();
		}
		_iprot.u();
		inputProtocol.p();

		if (result != null) {
			return result;
		} else {
			throw new on.a_2(
					5,
					"getDataExporterFor failed: unknown result");
		}
	}

	/**
	 * Like getDeviceServices, sends a request with no arguments and returns the Device from reply
	 * field 0.
	 */
	@Override
	public Device getFullDeviceInfo() throws on.e_2 {
		seqId++;

		outputProtocol.G(new pn.h_2("getFullDeviceInfo", (byte) 1, seqId));
		MessageWriter.write("getFullDeviceInfo_args", 1, outputProtocol);
		outputProtocol.H();
		outputProtocol.a.c();

		pn.h_2 msg = inputProtocol.o();

		if (msg.b == 3) {
			on.a_2 x = on.a_2.a(inputProtocol);
			inputProtocol.p();
			throw x;
		}

		if (msg.c != seqId) {
			throw new on.a_2(
					4,
					"getFullDeviceInfo failed: out of sequence response");
		}

		Device result = null;

		pn.i_2 _iprot = inputProtocol;
		_iprot.t();
		while (true) {
			pn.d_2 field = _iprot.f();
			if (field.a == 0) break;
			abort: {
				switch (field.b) {
				case 0: if (field.a == 12) {
					result = new Device();
					result.read(_iprot);
					break abort;
				} break;} // 0

				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
			}
			_iprot.g();
		}
		_iprot.u();
		inputProtocol.p();

		if (result != null) {
			return result;
		} else {
			throw new on.a_2(
					5,
					"getFullDeviceInfo failed: unknown result");
		}
	}

	/**
	 * Sends deviceServices and explorerId, each only when non-null, and returns the DeviceServices
	 * the reply carries in field 0.
	 */
	@Override
	public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws on.e_2 {
		seqId++;

		outputProtocol.G(new pn.h_2("exchangeDeviceServices", (byte) 1, seqId));
		pn.i_2 _oprot = outputProtocol;
		ClientCallLogger.log("exchangeDeviceServices_args", 1, _oprot);
		if (deviceServices != null) {
			_oprot.w(ExchangeArgs.deviceServicesField);
			deviceServices.write(_oprot);
			_oprot.x();
		}
		if (explorerId != null) {
			_oprot.w(ExchangeArgs.explorerIdField);
			_oprot.I(explorerId);
			_oprot.x();
		}
		_oprot.y();
		_oprot.K();
		outputProtocol.H();
		outputProtocol.a.c();

		pn.h_2 msg = inputProtocol.o();

		if (msg.b == 3) {
			on.a_2 x = on.a_2.a(inputProtocol);
			inputProtocol.p();
			throw x;
		}

		if (msg.c != seqId) {
			throw new on.a_2(
					4,
					"exchangeDeviceServices failed: out of sequence response");
		}

		DeviceServices result = null;

		pn.i_2 _iprot = inputProtocol;
		_iprot.t();
		while (true) {
			pn.d_2 field = _iprot.f();
			if (field.a == 0) break;
			abort: {
				switch (field.b) {
				case 0: if (field.a == 12) {
					result = new DeviceServices();
					result.read(_iprot);
					break abort;
				} break;} // 0

				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
			}
			_iprot.g();
		}
		_iprot.u();
		inputProtocol.p();

		if (result != null) {
			return result;
		} else {
			throw new on.a_2(
					5,
					"exchangeDeviceServices failed: unknown result");
		}
	}

	/**
	 * Builds a client that reads and writes on the one protocol it is given.
	 */
	public static class ClientFactory implements on.i_2 {
		@Override
		public on.h_2 a(pn.i_2 _iprot) {
			return new DeviceServiceClient(_iprot, _iprot);
		}
	}

}
