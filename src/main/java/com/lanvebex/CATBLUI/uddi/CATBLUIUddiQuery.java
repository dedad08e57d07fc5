/*
 * Runs UDDI inquiries (a business search, a service search, or a WSDL lookup and parse for one
 * chosen service) either by direct calls or through run(monitor), which starts a worker thread
 * that picks the query from the type stored in the shared query params. Each find method resets
 * querySuccessful and the result it fills, then sets the flag only once the whole proxy response
 * has been turned into CATBLUIBusiness or CATBLUIService objects. The getters hand back an empty
 * list when the flag is false or the worker was interrupted. The inquiry URL must be set on the
 * proxy before any query, and setService must be called before a method or WSDL query, because
 * findWsdl writes the WSDL URL onto that service and parseWsdl reads it back.
 */
package com.lanvebex.CATBLUI.uddi;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.exception.CATBLUIObjectNotFoundException;
import com.lanvebex.CATBLUI.exception.CATBLUIStackTrace;
import com.lanvebex.CATBLUI.exception.CATBLUIUddiQueryException;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIBusiness;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIBusinessList;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIService;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIServiceList;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjwsinfra.catjwsitools.frontend.FrontendException;
import com.lanvebex.catjwsinfra.catjwsitools.frontend.wsdl.WSDLFrontend;
import com.lanvebex.catjwsinfra.catjwsitools.frontend.wsdl.WSDLFrontendSpec;
import com.lanvebex.catjwsinfra.catjwsitools.model.IInterface;
import com.lanvebex.catjwsinfra.catjwsitools.model.IMethod;
import com.lanvebex.catjwsinfra.catjwsitools.model.IModel;
import com.lanvebex.uddiitf.IBindingTemplate;
import com.lanvebex.uddiitf.IBusinessInfo;
import com.lanvebex.uddiitf.IBusinessService;
import com.lanvebex.uddiitf.IKeyedReference;
import com.lanvebex.uddiitf.IName;
import com.lanvebex.uddiitf.IOverviewDoc;
import com.lanvebex.uddiitf.IServiceInfo;
import com.lanvebex.uddiitf.ITModel;
import com.lanvebex.uddiitf.ITModelInstanceInfo;
import com.lanvebex.uddiitf.IUddiProxy;
import com.lanvebex.uddiitf.UddiException;
import com.lanvebex.uddiitf.UddiFactory;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Implements IRunnableWithProgress so a JFace progress dialog can drive a query through
 * run(monitor) while the UDDI calls happen on a separate worker thread.
 */
public class CATBLUIUddiQuery implements IRunnableWithProgress {
    private CATBLUIUddiOperatorList operatorList = null;
    private UddiFactory factory = null;
    private IUddiProxy proxy = null;
    private CATBLUIUddiQueryParams uddiQueryParams = null;
    private String inquiryURL = null;
    private CATBLUIProxy networkProxy = null;
    /**
     * Written by the find methods on the worker thread and read by run and the getters once that
     * thread has ended; it stays false until a query finishes without a UddiException.
     */
    private boolean querySuccessful = false;
    private CATBLUIBusinessList businesses = null;
    private CATBLUIServiceList services = null;
    private CATBLUIService service = null;
    
    /**
     * Assigned by run(monitor) for each query and set to null when the user cancels; direct calls
     * to the find methods leave it untouched.
     */
    private CATBLUIUddiQueryThread thread = null;
    
    /**
     * Worker that runs the UDDI calls so run(monitor) can keep polling the monitor for
     * cancellation.
     */
    private static class CATBLUIUddiQueryThread extends Thread {
        private final CATBLUIUddiQuery query;
        private CATBLUIUddiQueryThread(CATBLUIUddiQuery query) {
            this.query = query;
        }
        public void run() {
            // Sets the plugin's session as the CATSession current session on this new thread
            // before any query work runs.
            CATSession.setCurrentSession(CATBLUIPlugin.getDefault().getSession());
            // A query type that matches none of the four constants runs nothing, so
            // querySuccessful keeps whatever value the previous query left.
            if (query.uddiQueryParams.getQueryType().equals(CATBLUIUddiQueryParams.QUERY_TYPE_SERVICES)) {
                query.findService();
            } else if (query.uddiQueryParams.getQueryType().equals(CATBLUIUddiQueryParams.QUERY_TYPE_BUSINESSES)) {
                query.findBusiness();
            } else if (query.uddiQueryParams.getQueryType().equals(CATBLUIUddiQueryParams.QUERY_TYPE_METHODS)) {
                query.findMethod();
            } else if (query.uddiQueryParams.getQueryType().equals(CATBLUIUddiQueryParams.QUERY_TYPE_WSDL)) {
                // A WSDL query runs the same two steps, in the same order, as a methods query.
                query.findWsdl();
                query.parseWsdl();
            }
        }
    }
    
    // WSDL tModel parameters
    private final static String WSDL_SPEC = "wsdlSpec";
    /**
     * Together with WSDL_SPEC as the key value, this category key marks a tModel as a WSDL
     * specification in findWsdl.
     */
    private final static String WSDL_SPEC_TMODEL_KEY = "UUID:C1ACF26D-9672-4404-9D70-39B756E62AB4";
    
    // Messages
    private final static String WAITING_MESSAGE = "Querying UDDI - Please wait...";
    private final static String SENDING_MESSAGE = "Sending request and waiting for response...";
    private final static String NO_OPERATIONS_DEFINED = "No operations defined in the WSDL file";
    
    /**
     * The query params get the same factory so they can build find qualifiers, and the proxy has
     * no inquiry URL until one of the setters is called.
     */
    public CATBLUIUddiQuery(CATBLUIUddiOperatorList operatorList) {
        super();
        CATBLUITrace.getInstance().traceInfo("Init CATBLUIUddiQuery object ressources");
        this.operatorList = operatorList;
        factory = UddiFactory.getInstance();
        proxy = factory.createProxy();
        uddiQueryParams = new CATBLUIUddiQueryParams(factory);
        networkProxy = CATBLUIPlugin.getDefault().getNetworkProxy();
        // A missing factory or proxy is only traced here; construction still completes.
        if (factory == null || proxy == null) {
            CATBLUITrace.getInstance().traceError("Unable to create UDDI factory and/or proxy");
        }
    }
    
    public CATBLUIUddiOperatorList getUddiOperatorList() {
        return operatorList;
    }
    
    /**
     * Looks up the operator by name and points the proxy at its inquiry URL; an unknown name is
     * only traced and leaves the current URL in place.
     */
    public void setInquiryURLByUddiOperatorName(String name) {
        try {
            CATBLUIUddiOperator operator = operatorList.getUddiOperatorByName(name);
            try {
                // The field is assigned before the proxy call, so after a MalformedURLException
                // the field holds the new URL while the proxy keeps its previous one.
                inquiryURL = operator.getInquiryUrl();
                proxy.setInquiryURL(operator.getInquiryUrl());
                CATBLUITrace.getInstance().traceInfo("Current inquiry URL = " + operator.getInquiryUrl());
            } catch (MalformedURLException e) {
                CATBLUITrace.getInstance().traceError(CATBLUIStackTrace.toString(e));
            }
        } catch (CATBLUIObjectNotFoundException e) {
            CATBLUITrace.getInstance().traceError(CATBLUIStackTrace.toString(e));
        }
    }
    
    public void setInquiryURL(String inquiryURL) {
        try {
            // As in the lookup by operator name, the field is updated even when the proxy rejects
            // the URL.
            this.inquiryURL = inquiryURL;
            proxy.setInquiryURL(inquiryURL);
            CATBLUITrace.getInstance().traceInfo("Current inquiry URL = " + inquiryURL);
        } catch (MalformedURLException e) {
            CATBLUITrace.getInstance().traceError(CATBLUIStackTrace.toString(e));
        } 
    }
    
    public String getInquiryUrl() {
        return inquiryURL;
    }
    
    public CATBLUIUddiQueryParams getUddiQueryParams() {
        return uddiQueryParams;
    }
    
    public CATBLUIProxy getNetworkProxy() {
        return networkProxy;
    }
    
    private boolean isQuerySuccessful() {
        if (!querySuccessful) CATBLUITrace.getInstance().traceDebug("Query failed");
        return querySuccessful;
    }
    
    /**
     * Only a worker started by run(monitor) can report an interruption; with no worker this
     * returns false.
     */
    private boolean isInterrupted() {
    	if (thread != null) {
    		if (thread.isInterrupted()) CATBLUITrace.getInstance().traceDebug("Query got cancelled");
    		return thread.isInterrupted();
    	} else {
    		return false;
    	}
    }
    
    /**
     * Sends a single name-based findBusiness request and turns each returned business info into a
     * CATBLUIBusiness whose service list is filled from the service infos in the same response, so
     * no second request is needed per business.
     */
    public void findBusiness() {
        CATBLUITrace.getInstance().traceInfo("Starting findBusiness query");
        // Resetting both values before the request means a failing call cannot leave the previous
        // query's results looking valid.
        querySuccessful = false;
        businesses = new CATBLUIBusinessList();
        IName name = factory.createName(uddiQueryParams.getSearchPattern(),null);
        Vector vName = new Vector();
        vName.add(name);
        CATBLUITrace.getInstance().traceInfo("Query search pattern = " + name.getText());
        try {
            // Only the name vector, the find qualifiers and the row limit are passed; every other
            // criterion is null.
            Vector infos = proxy.findBusiness(vName,null,null,null,null,getUddiQueryParams().getFindQualifiers(),getUddiQueryParams().getMaxRows()).getBusinessInfos();
            Iterator iter = infos.iterator();
            while (iter.hasNext()) {
                IBusinessInfo info = (IBusinessInfo) iter.next();
                CATBLUIBusiness business = new CATBLUIBusiness(businesses);
                business.setBusinessKey(info.getBusinessKey());
                business.setBusinessName(info.getName().getText());
                businesses.addBusinessEntry(business);
                
                Vector serviceInfos = info.getServiceInfos();
                Iterator iter2 = serviceInfos.iterator();
                while (iter2.hasNext()) {
                    IServiceInfo serviceInfo = (IServiceInfo) iter2.next();
                    CATBLUIService service = new CATBLUIService(business.getCATBLUIServiceList());
                    service.setServiceKey(serviceInfo.getServiceKey());
                    service.setBusinessKey(business.getBusinessKey());
                    service.setServiceExternalName(serviceInfo.getName().getText());
                    business.getCATBLUIServiceList().addServiceEntry(service);
                }
            }
            // Reached only when every entry has been converted; a UddiException partway through
            // leaves businesses partly filled, but the flag stays false so getBusinessList
            // discards it.
            querySuccessful = true;
        } catch (UddiException e) {
        	CATBLUITrace.getInstance().traceDebug("An error occured while processing the request");
        }
    }
    
    public CATBLUIBusinessList getBusinessList() {
    	CATBLUITrace.getInstance().traceInfo("Retrieving the result of the query");
        // For example, after a failed or cancelled findBusiness the caller gets a new empty list,
        // never a partial one.
        if (!isQuerySuccessful() || isInterrupted()) { 
            businesses = new CATBLUIBusinessList();
        }
        CATBLUITrace.getInstance().traceInfo("Number of businesses matching the query = " + businesses.getBusinesses().size());
        return businesses;
    }
    
    /**
     * Same flow as findBusiness, but the result is one flat service list that has no parent
     * business.
     */
    public void findService() {
        CATBLUITrace.getInstance().traceInfo("Starting findService query");
        querySuccessful = false;
        services = new CATBLUIServiceList(null);
        IName name = factory.createName(uddiQueryParams.getSearchPattern(),null);
        Vector vName = new Vector();
        vName.add(name);
        CATBLUITrace.getInstance().traceInfo("Query search pattern = " + name.getText());
        try {
            // Only the name vector, the qualifiers and the row limit are passed; the other
            // arguments are null.
            Vector v = proxy.findService(null,vName,null,null,getUddiQueryParams().getFindQualifiers(),getUddiQueryParams().getMaxRows()).getServiceInfos();
            Iterator iter = v.iterator();
            while (iter.hasNext()) {
                IServiceInfo si = (IServiceInfo) iter.next();
                CATBLUIService service = new CATBLUIService(services);
                service.setBusinessKey(si.getBusinessKey());
                service.setServiceKey(si.getServiceKey());
                service.setServiceExternalName(si.getName().getText());
                services.addServiceEntry(service);
            }
            // As in findBusiness, a UddiException leaves the flag false and getServiceList
            // replaces the partial list.
            querySuccessful = true;
        } catch (UddiException e) {
        	CATBLUITrace.getInstance().traceDebug("An error occured while processing the request : " + CATBLUIStackTrace.toString(e));
        }
    }
    
    public CATBLUIServiceList getServiceList() {
        // Replaces the partial or stale list with an empty one whenever the last query failed or
        // was cancelled.
        if (!isQuerySuccessful() || isInterrupted()) { 
            services = new CATBLUIServiceList(null);
        }
        CATBLUITrace.getInstance().traceInfo("Number of services matching the query = " + services.getServices().size());
        return services;
    }
    
    /**
     * findWsdl sets querySuccessful, and parseWsdl clears it when the WSDL cannot be parsed.
     */
    public void findMethod() {
        CATBLUITrace.getInstance().traceInfo("Starting findMethod query");
        // The order matters, because parseWsdl reads the WSDL URL that findWsdl stores on the
        // service.
        findWsdl();
        parseWsdl();
    }
    
    /**
     * Fetches the service detail for the current service's key, then for each binding template
     * collects its tModel keys, fetches those tModels, and records the overview URL of any tModel
     * categorized as a WSDL spec.
     */
    public void findWsdl() {
        CATBLUITrace.getInstance().traceInfo("Starting findWsdl query");
        querySuccessful = false;
        // Without a service the query stops here with querySuccessful still false.
        if (service == null) {
        	CATBLUITrace.getInstance().traceDebug("No service defined for the CATBLUIUddiQuery object / Unable to retrieve a WSDL file");
            return;
        }
        Vector serviceKeys = new Vector();
        serviceKeys.add(service.getServiceKey());
        try {
            Vector businessServices = proxy.getServiceDetail(serviceKeys).getBusinessServices();
            Iterator iter = businessServices.iterator();
            
            while (iter.hasNext()) {
                IBusinessService ibService = (IBusinessService) iter.next();
                Vector bindingTemplates = ibService.getBindingTemplates();
                Iterator iter2 = bindingTemplates.iterator();
                while (iter2.hasNext()) {
                    IBindingTemplate template = (IBindingTemplate) iter2.next();
                    Vector tModelInstanceInfos = template.getTModelInstanceDetail().getTModelInstanceInfos();
                    Iterator iter3 = tModelInstanceInfos.iterator();
                    // Keys are gathered per binding template, so each template that has tModel
                    // instances costs one getTModelDetail request.
                    Vector tModelKeys = new Vector();
                    while (iter3.hasNext()) {
                        ITModelInstanceInfo tModelInstanceInfo = (ITModelInstanceInfo) iter3.next();
                        tModelKeys.add(tModelInstanceInfo.getTModelKey());
                    }
                    // Templates with no tModel instances are skipped rather than sent as an empty
                    // request.
                    if (tModelKeys.size() != 0) {
                        Vector tModels = proxy.getTModelDetail(tModelKeys).getTModels();
                        Iterator iter4 = tModels.iterator();
                        while (iter4.hasNext()) {
                            ITModel tModel = (ITModel) iter4.next();
                            Vector refs = tModel.getCategoryBag();
                            Iterator iter5 = refs.iterator();
                            while (iter5.hasNext()) {
                                IKeyedReference ref = (IKeyedReference) iter5.next();
                                // tModels categorized as WSDL specifications carry the WSDL URL in their overview doc
                                if (ref.getTModelKey().equalsIgnoreCase(WSDL_SPEC_TMODEL_KEY)
                                && ref.getKeyValue().equalsIgnoreCase(WSDL_SPEC)
                                && tModel.getOverviewDoc() != null) {
                                    IOverviewDoc overviewDoc = tModel.getOverviewDoc();
                                    // Each match overwrites the URL, so when several tModels
                                    // qualify the last one found is kept; with no match, any
                                    // earlier URL on the service is left in place.
                                    if (overviewDoc != null) service.setWsdlUrl(overviewDoc.getOverviewURL());
                                }
                            }
                        }
                    }
                }
            }
            // Counts as success even when no WSDL tModel was found; parseWsdl then stops at its
            // null-URL check.
            querySuccessful = true;
        } catch (UddiException e) {
        	CATBLUITrace.getInstance().traceDebug("An error occured while processing the request : " + CATBLUIStackTrace.toString(e));
            return;
        }
    }
    
    /**
     * Never sets querySuccessful to true: it keeps the value findWsdl left and only clears it on a
     * FrontendException, so an early return here still reports success.
     */
    public void parseWsdl() {
        CATBLUITrace.getInstance().traceInfo("Starting parseWsdl query");
        if (service == null) {
        	CATBLUITrace.getInstance().traceDebug("No service defined for the CATBLUIUddiQuery object / Unable to retrieve a WSDL file");
            return;
        }
        if (service.getWsdlUrl() == null) {
        	CATBLUITrace.getInstance().traceDebug("No WSDL file found for the given service / Service name = " + service.getServiceExternalName());
            return;
        }
        CATBLUITrace.getInstance().traceInfo("Service name = " + service.getServiceExternalName());
        CATBLUITrace.getInstance().traceInfo("Service WSDL = " + service.getWsdlUrl());
        try {
            WSDLFrontend wsdlFE = new WSDLFrontend(new WSDLFrontendSpec());
            IModel model = wsdlFE.parse(new String[] {service.getWsdlUrl()});
            List interfaces = model.getInterfaces();
            Iterator iter = interfaces.iterator();
            // When the WSDL defines no interfaces, a placeholder text is added as the only
            // operation, so the operation list is never empty after a parse.
            if (model.getInterfaces().size() == 0) service.addServiceOperation(NO_OPERATIONS_DEFINED);
            while (iter.hasNext()) {
                IInterface iInterface = (IInterface) iter.next();
                // Each interface overwrites the port type and namespace, so with several
                // interfaces the last one's values remain, while operations from all of them build
                // up in one list.
                service.setPortTypeName(iInterface.getName().getLocalPart());
                service.setNamespaceURI(iInterface.getName().getNamespaceURI());
                List methods = iInterface.getMethods();
                Iterator iter2 = methods.iterator();
                while (iter2.hasNext()) {
                    IMethod method = (IMethod) iter2.next();
                    service.addServiceOperation(method.getName().toString());
                }
            }
            // The first WSDL service names the proxy's service (binder) interface; a WSDL without
            // one cannot go to the library.
            if (model.getServices().isEmpty()) service.setDisabledForLibrary();
            else service.setServiceName(((QName) model.getServices().get(0)).getLocalPart());
            CATBLUITrace.getInstance().traceInfo("Number of operations found for the given service = " + service.getServiceOperations().size());
        } catch (FrontendException e) {
            querySuccessful = false;
        	CATBLUITrace.getInstance().traceDebug("An error occured while processing the request : " + CATBLUIStackTrace.toString(e));
            return;
        }
    }
    
    /**
     * Must be called before a methods or WSDL query; results are written into this same object
     * rather than a copy.
     */
    public void setService(CATBLUIService service) {
        this.service = service;
    }
    
    public CATBLUIService getService() {
        return service;
    }
    

    /**
     * Starts the worker, then polls about once a second, bumping the monitor each time, until the
     * worker ends or the user cancels.
     */
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        monitor.beginTask(WAITING_MESSAGE, IProgressMonitor.UNKNOWN);
        monitor.subTask(SENDING_MESSAGE);
        if (monitor != null) monitor.worked(1);
        
        thread = new CATBLUIUddiQueryThread(this);
        thread.start();
        while(thread.isAlive()) {
            if (monitor != null) monitor.worked(1);
            if (monitor.isCanceled()) {
                // Cancellation interrupts the worker and throws at once; the UDDI call in progress
                // is not waited for.
                thread.interrupt();
                thread = null;
                throw new InterruptedException();
            }
            // Sleep throws InterruptedException if the calling thread itself is interrupted, which
            // also ends the wait.
            Thread.sleep(1000);
        }
        
        // A failed query reaches the caller as an InvocationTargetException wrapping
        // CATBLUIUddiQueryException, so the progress dialog's caller must unwrap it.
        if (!isQuerySuccessful()) {
            throw new InvocationTargetException(new CATBLUIUddiQueryException());
        }
        monitor.done();
    }
}
