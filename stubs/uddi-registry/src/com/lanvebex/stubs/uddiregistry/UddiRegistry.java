// Stand-in for a UDDI registry server (none can be had here): answers the UDDI v2 inquiry calls
// find_business, find_service, get_serviceDetail and get_tModelDetail on loopback, from a data file.
package com.lanvebex.stubs.uddiregistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The HTTP side of the registry, on 127.0.0.1. POST SOAP 1.1 inquiries to {@code <base>/inquire}.
 * Every "${base}" in the data file and in the files it serves is replaced by the server's own
 * {@code http://127.0.0.1:<port>}. A tModel overviewURL that starts with "${base}/" names a file
 * relative to the data file's folder, and that file (a WSDL document) is served at that URL.
 */
public class UddiRegistry {
	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String BASE = "${base}";

	private final HttpServer server;
	private final String base;
	private final UddiInquiry inquiry;
	private final Map<String, Path> files = new HashMap<String, Path>();

	/** Usage: UddiRegistry &lt;port&gt; &lt;registry data file&gt;. Runs until the process ends. */
	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: java -cp <classes> " + UddiRegistry.class.getName() + " <port> <registry data file>");
			System.exit(2);
		}
		UddiRegistry registry = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("UDDI v2 inquiry URL: " + registry.getInquiryURL());
	}

	/** Starts a registry on 127.0.0.1:port (0 picks a free port); stop it with stop(). */
	public static UddiRegistry start(int port, Path dataFile) throws Exception {
		return new UddiRegistry(port, dataFile);
	}

	private UddiRegistry(int port, Path dataFile) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace(BASE, base);
			Document data = newBuilderFactory().newDocumentBuilder()
					.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
			inquiry = new UddiInquiry(data, base);
			NodeList urls = data.getElementsByTagName("overviewURL");
			for (int i = 0; i < urls.getLength(); i++) {
				String url = urls.item(i).getTextContent().trim();
				if (url.startsWith(base + "/"))
					files.put(url.substring(base.length()), dataFile.toAbsolutePath().getParent().resolve(url.substring(base.length() + 1)));
			}
		} catch (Exception e) {
			server.stop(0);
			throw e;
		}
		// Only the inquiry API is served here, at /inquire. A UDDI v2 registry also offers a
		// publication API (save_business, delete_service and the like) at its own URL, but this
		// stub has no such endpoint. Publication calls posted to /inquire are answered with an
		// E_unsupported fault, and the data file cannot be changed through the server.
		server.createContext("/inquire", this::inquire);
		server.createContext("/", this::serveFile);
		server.start();
	}

	public String getBaseURL() {
		return base;
	}

	public String getInquiryURL() {
		return base + "/inquire";
	}

	public void stop() {
		server.stop(0);
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		Path file = files.get(exchange.getRequestURI().getPath());
		if (!"GET".equals(exchange.getRequestMethod()) || file == null || !Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace(BASE, base);
		send(exchange, 200, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private void inquire(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "text/plain; charset=utf-8", "POST SOAP 1.1 UDDI v2 inquiries here\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			Document answer = newBuilderFactory().newDocumentBuilder().newDocument();
			Element envelope = answer.createElementNS(SOAP_NS, "soapenv:Envelope");
			envelope.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:soapenv", SOAP_NS);
			answer.appendChild(envelope);
			Element body = answer.createElementNS(SOAP_NS, "soapenv:Body");
			envelope.appendChild(body);
			int status = 200;
			try {
				body.appendChild(inquiry.answer(readRequest(exchange.getRequestBody()), answer));
			} catch (UddiInquiry.Fault fault) {
				status = 500;
				body.appendChild(fault.toElement(answer, base));
			} catch (RuntimeException e) {
				status = 500;
				body.appendChild(new UddiInquiry.Fault("Server", 10500, "E_fatalError", String.valueOf(e)).toElement(answer, base));
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(answer), new StreamResult(out));
			send(exchange, status, "text/xml; charset=utf-8", out.toByteArray());
		} catch (Exception e) {
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The first element in the Body of the posted SOAP envelope. */
	private static Element readRequest(InputStream in) throws Exception {
		Document request;
		try {
			request = newBuilderFactory().newDocumentBuilder().parse(in);
		} catch (SAXException e) {
			throw new UddiInquiry.Fault("Client", 10500, "E_fatalError", "The request is not XML: " + e.getMessage());
		}
		Element envelope = request.getDocumentElement();
		if (SOAP_NS.equals(envelope.getNamespaceURI()) && "Envelope".equals(envelope.getLocalName())) {
			for (Element body : UddiInquiry.children(envelope, "Body")) {
				for (Element content : UddiInquiry.children(body, null))
					return content;
			}
		}
		throw new UddiInquiry.Fault("Client", 10500, "E_fatalError", "The request is no SOAP 1.1 envelope with a Body");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, content.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(content);
		}
	}

	static DocumentBuilderFactory newBuilderFactory() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory;
	}
}
