package com.ibm.ram.wsdl.validation;

import com.ibm.ram.client.RAMSession;
import com.ibm.ram.wsdl.resolver.NamespaceResolver;
import com.ibm.ram.wsdl.resolver.RAMURIResolver;

import java.io.InputStream;
import java.util.ResourceBundle;

import org.eclipse.wst.wsdl.validation.internal.ClassloaderWSDLValidatorDelegate;
import org.eclipse.wst.wsdl.validation.internal.IValidationReport;
import org.eclipse.wst.wsdl.validation.internal.ValidationController;
import org.eclipse.wst.wsdl.validation.internal.WSDLValidationConfiguration;
import org.eclipse.wst.wsdl.validation.internal.WSDLValidatorDelegate;
import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolver;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.ClassloaderWSDL11ValidatorDelegate;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.ValidatorRegistry;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.WSDL11BasicValidator;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.WSDL11ValidatorController;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.WSDL11ValidatorDelegate;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.http.HTTPValidator;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.mime.MIMEValidator;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.soap.SOAPValidator;

/**
 * Concrete implementation for the WSDL validation of the soap bindings and hands off validation to
 * the appropriate delegate validator.
 */
public class WSDLValidator {
    
    /**
     * Namespace of WSDL 1.1 documents; the core and WS-I validators are registered under it.
     */
    private static final String HTTP_SCHEMAS_XMLSOAP_ORG_WSDL = "http://schemas.xmlsoap.org/wsdl/";
    /**
     * Given by name rather than class literal because the delegate loads it reflectively through
     * this class's loader. It is WSIWSDLValidator in this package.
     */
    private static final String WSI_VALIDATOR_CLASS = "com.ibm.ram.wsdl.validation.WSIWSDLValidator";

    private RAMSession ramSession;
    private ValidationController validationController;
    private URIResolver uriResolver;

    /**
     * Gathers all the resource bundles required for message translation (text only), then passes
     * these bundles into the validation controller.
     * @param ramURIResolver 
     */
    public WSDLValidator(RAMSession ramSession, RAMURIResolver ramURIResolver) {
      
        // The "validatewsdl" bundle must be on the classpath, otherwise getBundle throws
        // MissingResourceException and no validator can be built.
        ResourceBundle bundle = ResourceBundle.getBundle("validatewsdl");
        this.uriResolver = new URIResolver();
        
        this.ramSession = ramSession;
        
        // The RAM resolver is added before the namespace resolver.
        this.uriResolver.addURIResolver(ramURIResolver);
        this.uriResolver.addURIResolver(new NamespaceResolver());
        
        // The controller is created only after both resolvers are added, so it receives the
        // complete resolver chain.
        this.validationController = new ValidationController(bundle, uriResolver);
        // Both registries are process-wide singletons. Each registration is guarded, so building
        // many WSDLValidator instances registers every namespace once, and a delegate registered
        // earlier by other code is kept rather than replaced.
        registerValidators();
        this.registerWSDL11Validators();

    }

    private void registerWSDL11Validators() {
        ValidatorRegistry vr =  ValidatorRegistry.getInstance();
        // Register the basic, http, soap, and mime delegates & associate them with
        // the appropriate namespace.
        if (!vr.hasRegisteredValidator(HTTP_SCHEMAS_XMLSOAP_ORG_WSDL)) {
            // The delegate loads the validator class by name through this class's loader, so that
            // class must be visible to it.
            WSDL11ValidatorDelegate validatorDelegate = new ClassloaderWSDL11ValidatorDelegate(WSDL11BasicValidator.class.getName(),
                                                                                                                                                                                                                                                        getClass().getClassLoader());
            vr.registerValidator(HTTP_SCHEMAS_XMLSOAP_ORG_WSDL, validatorDelegate);
          }
        // Each binding extension namespace (HTTP, SOAP, MIME) gets its own validator, chosen by
        // the namespace of the extension element.
        if (!vr.hasRegisteredValidator("http://schemas.xmlsoap.org/wsdl/http/")) {
          WSDL11ValidatorDelegate validatorDelegate = new ClassloaderWSDL11ValidatorDelegate(HTTPValidator.class.getName(),
                                                                                                                                                                                                                                          getClass().getClassLoader());
          vr.registerValidator("http://schemas.xmlsoap.org/wsdl/http/", validatorDelegate);
        }

        if (!vr.hasRegisteredValidator("http://schemas.xmlsoap.org/wsdl/soap/")) {
          WSDL11ValidatorDelegate validatorDelegate = new ClassloaderWSDL11ValidatorDelegate(SOAPValidator.class.getName(),
                                                                                                                                                                                                                                          getClass().getClassLoader());
          vr.registerValidator("http://schemas.xmlsoap.org/wsdl/soap/", validatorDelegate);
        }

        if (!vr.hasRegisteredValidator("http://schemas.xmlsoap.org/wsdl/mime/")) {
          WSDL11ValidatorDelegate validatorDelegate = new ClassloaderWSDL11ValidatorDelegate(MIMEValidator.class.getName(),
                                                                                                                                                                                                                                          getClass().getClassLoader());
          vr.registerValidator("http://schemas.xmlsoap.org/wsdl/mime/", validatorDelegate);
        }
      }

    private void registerValidators() {
           // This is the top-level registry, distinct from the WSDL 1.1 one above. It is keyed by
           // namespace and by kind (core WSDL_VALIDATOR versus EXT_VALIDATOR).
           org.eclipse.wst.wsdl.validation.internal.ValidatorRegistry vr =  org.eclipse.wst.wsdl.validation.internal.ValidatorRegistry.getInstance();
              // Register the WSDL 1.1 controller and the WS-I extension validator
              // for the WSDL namespace.
              if (!vr.hasRegisteredValidator(HTTP_SCHEMAS_XMLSOAP_ORG_WSDL,org.eclipse.wst.wsdl.validation.internal.ValidatorRegistry.WSDL_VALIDATOR)) {
                WSDLValidatorDelegate validatorDelegate = new ClassloaderWSDLValidatorDelegate(WSDL11ValidatorController.class.getName(),                                                                                                                                                                               getClass().getClassLoader());
                vr.registerValidator(HTTP_SCHEMAS_XMLSOAP_ORG_WSDL, validatorDelegate,org.eclipse.wst.wsdl.validation.internal.ValidatorRegistry.WSDL_VALIDATOR);
              }
              if (!vr.hasRegisteredValidator(HTTP_SCHEMAS_XMLSOAP_ORG_WSDL,org.eclipse.wst.wsdl.validation.internal.ValidatorRegistry.EXT_VALIDATOR)) {
                // WS-I conformance is registered as an extension validator, so it runs in addition
                // to the WSDL 1.1 controller rather than in its place.
                WSDLValidatorDelegate validatorDelegate = new ClassloaderWSDLValidatorDelegate(WSI_VALIDATOR_CLASS, getClass().getClassLoader());
                vr.registerValidator(HTTP_SCHEMAS_XMLSOAP_ORG_WSDL, validatorDelegate,org.eclipse.wst.wsdl.validation.internal.ValidatorRegistry.EXT_VALIDATOR);
              }
            }
   /**
     * Validate a WSDL definition in the form of an input stream.
     * The uri parameter may be used to supply a base URI from which XML imports can be resolved. If
     * the uri is null and the WSDL definition contains imports to XML files using relative URIs then
     * the WSDL validation will fail, as no base URI is available from which to resolve the given
     * relative URIs of the imported files.
     *
     * @param uri the URI associated with the root WSDL file being validated.
     * 
     * @param in
     *            InputStream where the WSDL is located.
     * 
     * @param configuration
     *            WSDLValidatorConfiguration containing information necessary for validation and a
     *            list of ValidatorListeners to be notified when resource events occur
     * 
     */
    public IValidationReport validate(String uri, InputStream in, WSDLValidationConfiguration configuration) {
        // A null configuration is replaced by a default one, so callers may pass null.
        if(configuration == null) {
            configuration = new WSDLValidationConfiguration();
        }
        // Relative imports in the WSDL can be resolved only when uri is non-null.
        return validationController.validate(uri, in, configuration);
    }
    
    
}
