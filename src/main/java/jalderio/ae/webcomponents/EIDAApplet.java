/*
 * Exposes identity-card reading, fingerprint capture and conversion, PKI signing and remote
 * secure-messaging checks as public methods of a Swing applet, so page script can call them and
 * get back plain strings or ints. Most operations share one convention: an empty string means
 * success, and a decimal code from ErrorCodes means failure, while data comes back as hex, Base64
 * or UTF-8 text. Initialize or InitializeContactless must run first to set the shared reader that
 * nearly every card, PKI and biometric call goes through. The read methods fill publicData or
 * publicDataEx, and the many Get accessors then answer from those records without touching the
 * card. The photograph from the latest read is kept in Photography and drawn by paint.
 */
package jalderio.ae.webcomponents;

import jalderio.ae.biometrics.BIT;
import jalderio.ae.biometrics.FTP_Image;
import jalderio.ae.biometrics.FTP_Template;
import jalderio.ae.biometrics.FingerIndexType;
import jalderio.ae.biometrics.FormatType;
import jalderio.ae.biometrics.SensorDevice;
import jalderio.ae.biometrics.exceptions.ImageConversionException;
import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.ae.publicdata.CardHolderPublicData;
import jalderio.ae.publicdata.CardHolderPublicDataEx;
import jalderio.ae.readersmgt.PCSCReader;
import jalderio.ae.readersmgt.ReaderManagement;
import jalderio.ae.sm.client.JSONSecureMessagingClient;
import jalderio.ae.sm.client.SecureMessagingActions;
import jalderio.ae.sm.client.SecureMessagingClient;
import jalderio.ae.utils.ErrorLogger;
import jalderio.ae.utils.Utils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.Certificate;

import javax.swing.JApplet;

/**
 * Web applet.
 * this aplet is used to communicate with the eid middleware using web languages like html/js
 * 
 */
public class EIDAApplet extends JApplet {
	private static final long serialVersionUID = 1L;
	/**
	 * Result of the last ReadPublicData call. Accessors check it before publicDataEx, so once it
	 * is set it wins for every field both records carry. The other read methods never clear it.
	 */
	private CardHolderPublicData publicData = null;
	/**
	 * Result of the last ReadPublicDataEx or contactless read. It is the only source for fields
	 * the basic record lacks, such as passport, qualification and address data.
	 */
	private CardHolderPublicDataEx publicDataEx = null;
	/**
	 * Reader manager created with the applet. Both initialization methods call establishContext
	 * and discoverReaders on it each time they run, not just once.
	 */
	private ReaderManagement readersMgt = new ReaderManagement();
	/**
	 * Reader chosen by the last initialization, or null before that or when no card was found. The
	 * read methods call Initialize themselves when it is null. Most other card operations assume
	 * it is already set.
	 */
	private PCSCReader reader = null;
	/**
	 * Secure-messaging client shared by the remote operations. Each of them overwrites it with a
	 * new client built from its own address argument, so it only ever reflects the most recent
	 * call.
	 */
	private SecureMessagingClient client = null;
	/**
	 * Only written by setServerAddress and read by GetServerAddress.
	 */
	private String serverAddress = null;

	/**
	 * Raw photograph bytes that paint decodes and draws. Initialization resets it to null so the
	 * default image shows. A read replaces it only when it returns a non-null photograph. Unlike
	 * the other fields, it has package access.
	 */
	char[] Photography = null;
	/**
	 * Last image returned by CaptureImage; GetImageWidth and GetImageHeight report its size. A
	 * failed capture throws before the assignment completes, so the previous image stays in place.
	 */
	private FTP_Image capturedImage = null;

	/**
	 * Does no work; the layout is set in init, and card access starts in Initialize.
	 */
	public EIDAApplet() {
	}
	/**
	 * Establishes the reader context, discovers readers and selects the one holding the ID card.
	 * Returns "" when a reader was selected. Returns the no-readers code when discovery finds
	 * none, and the no-cards code when selection returns null. Runs inside doPrivileged, so the
	 * applet's own permissions apply even when the call comes from page script.
	 */
	public String Initialize() {
		// doPrivileged stops the permission stack walk at this frame, so less-privileged script
		// callers in the stack are not checked.
		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				try {
					// Context and discovery are redone on every call rather than cached, so
					// repeating Initialize starts reader selection from fresh discovery.
					readersMgt.establishContext();
					readersMgt.discoverReaders();
					System.out.println("discover readers ok");
					// A null reader list and an empty one are treated alike; neither reaches
					// selection.
					if (readersMgt.getReaders() == null || 
							readersMgt.getReaders().length == 0)
						return "" + ErrorCodes.E_NO_PCSC_READERS;
					System.out.println("readers found");
					// selectIDCardReader may return null. That case is reported only after the
					// repaint below, so the default image is already showing when the no-cards
					// code comes back.
					reader = readersMgt.selectIDCardReader();
					// Clearing the photograph makes paint fall back to the default image until a
					// new read supplies one. update paints the content pane immediately;
					// invalidate and repaint schedule a later pass as well.
					Photography = null;
					update(EIDAApplet.this.getContentPane().getGraphics());
			        invalidate();
			        repaint();
					return reader == null ? "" + ErrorCodes.E_NO_CARDS_PRESENT : "";						
				} catch (MiddlewareException mex) {
					// Middleware failures return their own code. Any other exception is reported
					// as the unknown-error code.
					System.out.println(mex.getCode());
					return "" + mex.getCode();
				} catch (java.lang.Exception ex) {
					return "" + ErrorCodes.E_UNKNOWN_ERROR;
				} catch (Error e) {
					// Any Error, such as a linkage failure, is reported as the toolkit-not-found
					// code instead of propagating to the page.
					return "" + ErrorCodes.E_TOOLKIT_NOT_FOUND;
				}

			}
		});
	}
	
	/**
	 * Same sequence and result codes as Initialize, including the photograph reset. The only
	 * difference is that it selects the contactless ID reader.
	 */
	public String InitializeContactless() {
		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				try {
					readersMgt.establishContext();
					readersMgt.discoverReaders();
					System.out.println("discover readers ok");
					if (readersMgt.getReaders() == null || 
							readersMgt.getReaders().length == 0)
						return "" + ErrorCodes.E_NO_PCSC_READERS;
					System.out.println("readers found");
					reader = readersMgt.selectIDCardContactlessReader();
					Photography = null;
					update(EIDAApplet.this.getContentPane().getGraphics());
			        invalidate();
			        repaint();
					return reader == null ? "" + ErrorCodes.E_NO_CARDS_PRESENT : "";						
				} catch (MiddlewareException mex) {
					System.out.println(mex.getCode());
					return "" + mex.getCode();
				} catch (java.lang.Exception ex) {
					return "" + ErrorCodes.E_UNKNOWN_ERROR;
				} catch (Error e) {
					return "" + ErrorCodes.E_TOOLKIT_NOT_FOUND;
				}

			}
		});
	}

	/**
	 * Returns the finger index of the card's first biometric template as a decimal string.
	 * Templates are read from the card only when the facade has no first template yet, so later
	 * calls reuse it. Requires reader; when reader is null the exception falls into the catch-all
	 * and gives the unknown-error code.
	 */
	public String GetFirstFingerIndex(){
		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				try {
					if (reader.getBiometricFacade().getFirstBit() == null)
						reader.getBiometricFacade().readBiometricInfoTemplates();
					// If the card still has no first template after reading, the call on the null
					// result throws and also ends as the unknown-error code.
					return "" + reader.getBiometricFacade().getFirstBit().getFingerIndex();
				} catch (MiddlewareException mex) {
					return "" + mex.getCode();
				} catch (java.lang.Exception ex) {
					ex.printStackTrace();
					return "" + ErrorCodes.E_UNKNOWN_ERROR;
				}

			}
		});
	}

	/**
	 * Mirror of GetFirstFingerIndex for the second template. It uses the same lazy read, but
	 * prints no stack trace on unexpected errors.
	 */
	public String GetSecondFingerIndex(){
		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				try {
					if (reader.getBiometricFacade().getSecondBit() == null)
						reader.getBiometricFacade().readBiometricInfoTemplates();
					return "" + reader.getBiometricFacade().getSecondBit().getFingerIndex();
				} catch (MiddlewareException mex) {
					return "" + mex.getCode();
				} catch (java.lang.Exception ex) {
					return "" + ErrorCodes.E_UNKNOWN_ERROR;
				}

			}
		});
	}

	/**
	 * Reads the card serial number and converts it with CharArrayToHex, passing a single space as
	 * separator. It runs without doPrivileged and swallows every exception. Any failure, including
	 * an unset reader, therefore returns null rather than an error code.
	 */
	public String GetCardSerialNumber(){
		String ret = null;
		try
		{
			char[] CSN = reader.getCardInfo().getCardSerialNumber();
			ret = Utils.CharArrayToHex(CSN, " ");
		}
		catch(java.lang.Exception ex)
		{
			
		}
		return ret;
	}
	/**
	 * Captures a finger on the default sensor and converts it straight to an ISO_19794_CS
	 * template, returned as Base64. It never touches reader, so it works before Initialize. A
	 * NumberFormatException raised along the capture path maps to the invalid-argument code;
	 * middleware failures return their code.
	 */
	public String CaptureAndConvert(final int fingerIndex,final int seconds_TimeOut) throws MiddlewareException, ImageConversionException{
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			
			@Override
			public String run() {
				SensorDevice sensor = new SensorDevice();
				FTP_Template template = new FTP_Template();
				
				try {
					// fingerIndex is wrapped in FingerIndexType here; the placeholder template
					// above is replaced before it is ever read.
					template = sensor.captureAndConvert
							(FormatType.ISO_19794_CS,new FingerIndexType(fingerIndex),seconds_TimeOut);
				} catch (NumberFormatException e) {
					return ""+ErrorCodes.E_INVALID_ARGUMENT_VALUE;
					
				} catch (MiddlewareException e) {
					return ""+e.getCode();
				}
				
				return Utils.CharArrayToBase64(template.getFingerprint());
			}
					});
	}

	/**
	 * Captures a raw image from the sensor chosen by sensorId and returns its pixels as Base64.
	 * The image is also kept in capturedImage, so the page can ask for its width and height, which
	 * the pixel string does not carry.
	 */
	public String CaptureImage(final int sensorId,final int fingerIndex, final int seconds_TimeOut) throws MiddlewareException{
		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				SensorDevice sensor = new SensorDevice(sensorId);				
				try {
					// Unlike CaptureAndConvert, fingerIndex is passed as a plain int and no
					// template conversion happens.
					capturedImage = sensor.captureImage(fingerIndex, seconds_TimeOut);
				} catch (NumberFormatException e) {
					return""+ErrorCodes.E_INVALID_ARGUMENT_VALUE;

				} catch (MiddlewareException e) {
					return""+e.getCode();
				}

				// Only the pixels are encoded; a typical page flow then calls GetImageWidth and
				// GetImageHeight and hands all three values to ConvertImage.
				return Utils.CharArrayToBase64(capturedImage.getPixels());
			}
		});
	}

	/**
	 * Returns 0 before any successful capture, otherwise the width of the last captured image.
	 */
	public int GetImageWidth() throws MiddlewareException{
		if (capturedImage == null)
			return 0;
		return capturedImage.getWidth();
	}

	/**
	 * Returns 0 before any successful capture, otherwise the height of the last captured image.
	 */
	public int GetImageHeight() throws MiddlewareException{
		if (capturedImage == null)
			return 0;
		return capturedImage.getHeight();
	}

	/**
	 * Rebuilds an image from Base64 pixels plus the given width and height, converts it to an
	 * ISO_19794_CS template and returns the template as Base64. A conversion failure maps to the
	 * biometrics-conversion code, and a NumberFormatException maps to the invalid-argument code.
	 * Requires reader, because conversion runs through the card reader's biometric facade rather
	 * than the sensor.
	 */
	public String ConvertImage(final String imageBase64, final int width, final int height) throws MiddlewareException{
		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				FTP_Template template = new FTP_Template();

				try {
					FTP_Image image = new FTP_Image();
					// The decoded pixels are paired with width and height exactly as passed in;
					// nothing here compares them to the pixel count.
					image.setPixels(Utils.Base64ToCharArray(imageBase64));
					image.setWidth(width);
					image.setHeight(height);
					template = reader.getBiometricFacade().convertImage
							(image,FormatType.ISO_19794_CS.getFormat());
				} catch (NumberFormatException e) {
					return""+ErrorCodes.E_INVALID_ARGUMENT_VALUE;
				} catch (ImageConversionException e) {
					return""+ErrorCodes.E_BIOMETRICS_CONVERSION;
				}
				catch (MiddlewareException e) {
					return""+e.getCode();
				}

				return Utils.CharArrayToBase64(template.getFingerprint());
			}
		});
	}

	/**
	 * Always rereads the biometric templates, then counts which of the first and second templates
	 * exist. The result is 0, 1 or 2: first only gives 1, both give 2. On a middleware failure the
	 * error code is returned in place of the count through the same int.
	 */
	public int GetNumberOfAvailableFingerprints() throws MiddlewareException{
		return AccessController.doPrivileged(new PrivilegedAction <Integer>() {

			@Override
			public Integer run() {
				try {
					reader.getBiometricFacade().readBiometricInfoTemplates();
				} catch (MiddlewareException e) {
					return (int)e.getCode();
				}
				int numOfFingerprints = 0;
				if (reader.getBiometricFacade().getFirstBit() != null)
					numOfFingerprints++;
				if (reader.getBiometricFacade().getSecondBit() != null)
					numOfFingerprints++;
				return numOfFingerprints;
			}
		}).intValue();
	}
	
	/**
	 * Maps 1 to the first template's finger index and 2 to the second by parsing the string those
	 * methods return; any other value returns 0. An error string from them parses to its numeric
	 * code, so the result is either an index or a code.
	 */
	public int GetFingerIndex(final int finger) {
		if (finger == 1){
			System.out.println("finger is " + finger);
			return Integer.parseInt(GetFirstFingerIndex());
		}else if (finger == 2){
			System.out.println("finger is " + finger);
			return Integer.parseInt(GetSecondFingerIndex());
		}
		return 0;
	}
	/**
	 * Runs the whole off-card match for the first template. It rereads the templates, captures an
	 * image on the default sensor for that template's finger index, converts it to ISO_19794_CS
	 * and sends it through BioAuthenticate. Capture and conversion run with the caller's
	 * permissions; only the final exchange inside BioAuthenticate is privileged.
	 */
	public String MatchOffCard(final String address){
		BIT bit1;

		try {
			reader.getBiometricFacade().readBiometricInfoTemplates();
			bit1 = reader.getBiometricFacade().getFirstBit();			
			SensorDevice sensor = new SensorDevice();
			// The single-argument captureImage is given the finger index recorded in the card's
			// first template.
			FTP_Image image = sensor.captureImage(bit1.getFingerIndex());
			FTP_Template template = reader.getBiometricFacade()
					.convertImage(image, FormatType.ISO_19794_CS.getFormat());
			return BioAuthenticate(address, template);
		} catch (MiddlewareException ex) {
			return "" + ex.getCode();
		}catch (ImageConversionException e) {
			return ""+ErrorCodes.E_BIOMETRICS_CONVERSION;
		}
	}
	/**
	 * Off-card match with a template the page already holds. The Base64 fingerprint is decoded,
	 * labelled with the given finger index and the ISO_19794_CS format, and sent by matchOffCard
	 * to the server at address. Returns "" on success or the middleware code.
	 */
	public String MatchOffCard(final String address, final int fingerIndex, final String fingerprint){
		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				try{
				// MiddlewareException is the only exception caught in this action, so other
				// runtime failures, such as from decoding, propagate to the caller.
				char[] fingerprintCharArray = Utils.Base64ToCharArray(fingerprint);
				FTP_Template template = new FTP_Template();
				template.setFingerIndex(fingerIndex);
				template.setFormat(FormatType.ISO_19794_CS.getFormat());
				template.setFingerprint(fingerprintCharArray);

				client = new JSONSecureMessagingClient(address);

				// The actions object is bound to the current reader, so matching talks to the card
				// in that reader.
				SecureMessagingActions actions = new SecureMessagingActions(reader);
				actions.matchOffCard(client, template);
				return "";
				}catch(MiddlewareException e){
					return"" + e.getCode();
				}
			}
		});
	}

	/**
	 * Sends a ready template to the secure-messaging server at address for off-card matching and
	 * returns "" or the middleware code. The client is built before doPrivileged, so its
	 * construction runs with the caller's permissions. Used by the single-argument MatchOffCard.
	 */
	protected String BioAuthenticate(String address, FTP_Template template){
		client = new JSONSecureMessagingClient(address);
		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				try{
					SecureMessagingActions actions = new SecureMessagingActions(reader);
					actions.matchOffCard(client, template);
					return "";
				}catch(MiddlewareException e){
					return""+e.getCode();
				}

			}
		});
	}
	
	/**
	 * this method tests if the card inserted is a genuine card or not
	 * @param address
	 * @return true if genuine, and false otherwise
	 * @throws MiddlewareException
	 */
	public boolean IsCardGenuine(String address) throws MiddlewareException {
		// Builds a fresh client for every check. Nothing here is privileged, and middleware
		// exceptions reach the caller unchanged.
		client = new JSONSecureMessagingClient(address);

		SecureMessagingActions actions = new SecureMessagingActions(reader);
		return actions.isCardGenuine(client);
	}

	/**
	 * String form of IsCardGenuine for page script. A null or empty address gives the
	 * address-empty code, a genuine card gives "", and a non-genuine card gives the not-genuine
	 * code. Because IsCardGenuine runs inside this action, it gains the applet's permissions here.
	 */
	public String CheckCardGenuine(final String address){
		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				try{
					// The address is validated before IsCardGenuine builds a client from it.
					if (address == null || address.length() == 0)
					{
						return ""+ErrorCodes.E_REMOTE_SM_ADDRESS_EMPTY;
					}
					if (IsCardGenuine(address) == true)
						return "";
					else
						return ""+ErrorCodes.E_SM_CARD_NOT_GENUINE;
				}catch(MiddlewareException mex){
					return  "" + mex.getCode();
				}

			}
		});
	}

	/**
	 * Like CheckCardGenuine, but uses the isCardGenuineEx check and builds the client itself.
	 */
	public String CheckCardGenuineEx(final String address) {
		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				try{
					if (address == null || address.length() == 0)
					{
						return ""+ErrorCodes.E_REMOTE_SM_ADDRESS_EMPTY;
					}

					client = new JSONSecureMessagingClient(address);
					SecureMessagingActions actions = new SecureMessagingActions(reader);
					boolean isGenuine = actions.isCardGenuineEx(client);

					// A false result is turned into a MiddlewareException, so the single catch
					// produces the not-genuine code the same way it handles any other failure.
					if (isGenuine == false)
						throw new MiddlewareException(ErrorCodes.E_SM_CARD_NOT_GENUINE);

					return "";

				}catch(MiddlewareException mex){
					return  "" + mex.getCode();
				}

			}
		});
	}

	/**
	 * Reads the contact card's public data according to five flags given as strings;
	 * StringToBoolean converts each one. When reader is null, Initialize runs first and any
	 * non-empty result from it is returned as is. On success the record goes to publicData for the
	 * accessors, the photograph is shown, and "" is returned.
	 */
	public String ReadPublicData(final String sRefresh,
			final String sReadPhotography,
			final String sReadNonModifiableData,
			final String sReadModifiableData,
			final String sSignatureValidation) {

		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				try {
					// When reader is already set it is reused without reinitializing; picking up a
					// different reader needs an explicit Initialize call.
					String initError = reader == null ? Initialize() : "";
					if (!"".equals(initError))
						return initError;
					// Flags in order are refresh, photograph, non-modifiable data, modifiable data
					// and signature validation.
					publicData = reader.getPublicDataFacade().readPublicData(
							StringToBoolean(sRefresh),
							StringToBoolean(sReadPhotography),
							StringToBoolean(sReadNonModifiableData),
							StringToBoolean(sReadModifiableData),
							StringToBoolean(sSignatureValidation)
							);
					// A read that returns no photograph leaves the previous one on screen.
					if(publicData.getPhotography() != null){
						Photography = publicData.getPhotography();
					}
					update(EIDAApplet.this.getContentPane().getGraphics());
			        invalidate();
			        repaint();

					return "";

				} catch (MiddlewareException mex) {
					return "" + mex.getCode();
				} catch (Throwable ex) {
					// Throwable is caught, so even an Error becomes the unknown-error code here,
					// with its stack trace printed.
					ex.printStackTrace();
					return "" + ErrorCodes.E_UNKNOWN_ERROR;
				}

			}
		});
	}

	/**
	 * Extended read with three more flags, for version-2 fields, the signature image and the
	 * address. The result goes to publicDataEx, which feeds the accessors only the extended record
	 * supports. Otherwise it follows ReadPublicData step for step, including the lazy Initialize
	 * and the photograph update.
	 */
	public String ReadPublicDataEx(final String sRefresh,
			final String sReadPhotography,
			final String sReadNonModifiableData,
			final String sReadModifiableData,
			final String sSignatureValidation,
			final String sReadV2Fields,
			final String sReadSignatureImage,
			final String sReadAddress) {

		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				try {
					String initError = reader == null ? Initialize() : "";
					if (!"".equals(initError))
						return initError;
					// Eight flags in parameter order; any value other than a case-insensitive
					// "true" turns that part off.
					publicDataEx = reader.getPublicDataFacade().readPublicDataEx(
							StringToBoolean(sRefresh),
							StringToBoolean(sReadPhotography),
							StringToBoolean(sReadNonModifiableData),
							StringToBoolean(sReadModifiableData),
							StringToBoolean(sSignatureValidation),
							StringToBoolean(sReadV2Fields),
							StringToBoolean(sReadSignatureImage),
							StringToBoolean(sReadAddress)
							);

					if(publicDataEx.getPhotography() != null){
						Photography = publicDataEx.getPhotography();
					}
					update(EIDAApplet.this.getContentPane().getGraphics());
			        invalidate();
			        repaint();

					return "";

				} catch (MiddlewareException mex) {
					return "" + mex.getCode();
				} catch (Throwable ex) {
					ex.printStackTrace();
					return "" + ErrorCodes.E_UNKNOWN_ERROR;
				}

			}
		});
	}
	
	/**
	 * Contactless extended read that gains access with MRZ data. The MRZ is only checked for null
	 * or empty before being passed on as chars. Runs without doPrivileged. When reader is null it
	 * calls Initialize, which selects the contact reader, so InitializeContactless has to run
	 * first for the contactless one to be used.
	 */
	public String ReadPublicDataContactlessWithMRZData(String MRZData,
			String sRefresh,
			String sReadPhotography,
			String sReadNonModifiableData,
			String sReadModifiableData,
			String sSignatureValidation,
			String sReadV2Fields,
			String sReadSignatureImage,
			String sReadAddress) {
		try {
			String initError = reader == null ? Initialize() : "";
			if (!"".equals(initError))
				return initError;
			// Checked after initialization, so a missing reader is reported before a missing MRZ.
			if (MRZData == null || "".equals(MRZData))
				return "" + ErrorCodes.E_NULL_ARGUMENT;
			publicDataEx = reader.getPublicDataFacade().readPublicDataContactlessWithMRZData(MRZData.toCharArray(),
					StringToBoolean(sRefresh),
					StringToBoolean(sReadPhotography),
					StringToBoolean(sReadNonModifiableData),
					StringToBoolean(sReadModifiableData),
					StringToBoolean(sSignatureValidation),
					StringToBoolean(sReadV2Fields),
					StringToBoolean(sReadSignatureImage),
					StringToBoolean(sReadAddress)
					);

			if(publicDataEx.getPhotography() != null){
				Photography = publicDataEx.getPhotography();
			}
			update(EIDAApplet.this.getContentPane().getGraphics());
	        invalidate();
	        repaint();
			// Sets the applet to 130 by 154 pixels; paint stretches the photograph to the full
			// size, so it is drawn at that size. Only this read method resizes.
			resize(new Dimension(130, 154));

			return "";

		} catch (MiddlewareException mex) {
			// Failures are logged first. An unknown-error exception with a non-empty message
			// returns that message text instead of the numeric code, so the page may receive
			// either form.
			ErrorLogger.log(mex);
			if (mex.getCode() == ErrorCodes.E_UNKNOWN_ERROR && 
					mex.getMessage() != null && mex.getMessage().length() > 0)
				return mex.getMessage();
			else
				return "" + mex.getCode();
		} catch (Throwable ex) {
			ErrorLogger.log(ex);
			return "" + ErrorCodes.E_UNKNOWN_ERROR;
		}
	}
	

	/**
	 * Contactless extended read keyed by card number, date of birth and expiry date instead of MRZ
	 * data. All three must be non-null and non-empty, or the null-argument code is returned. Error
	 * handling matches the MRZ variant, but this method does not resize the applet.
	 */
	public String ReadPublicDataContactless(String CardNumber,
			String DateOfBirth,
			String ExpiryDate,
			String sRefresh,
			String sReadPhotography,
			String sReadNonModifiableData,
			String sReadModifiableData,
			String sSignatureValidation,
			String sReadV2Fields,
			String sReadSignatureImage,
			String sReadAddress) {
		try {
			String initError = reader == null ? Initialize() : "";
			if (!"".equals(initError))
				return initError;
			if (CardNumber == null || "".equals(CardNumber) ||
			 DateOfBirth == null || "".equals(DateOfBirth) ||
			 ExpiryDate == null || "".equals(ExpiryDate))
				return "" + ErrorCodes.E_NULL_ARGUMENT;
			publicDataEx = reader.getPublicDataFacade().readPublicDataContactless(CardNumber.toCharArray(),
					DateOfBirth.toCharArray(),
					ExpiryDate.toCharArray(),
					StringToBoolean(sRefresh),
					StringToBoolean(sReadPhotography),
					StringToBoolean(sReadNonModifiableData),
					StringToBoolean(sReadModifiableData),
					StringToBoolean(sSignatureValidation),
					StringToBoolean(sReadV2Fields),
					StringToBoolean(sReadSignatureImage),
					StringToBoolean(sReadAddress)
					);

			if(publicDataEx.getPhotography() != null){
				Photography = publicDataEx.getPhotography();
			}
			update(EIDAApplet.this.getContentPane().getGraphics());
		    invalidate();
		    repaint();
			return "";

		} catch (MiddlewareException mex) {
			// Same logging and message-or-code choice as the MRZ variant; example: code
			// E_UNKNOWN_ERROR with message "timeout" returns "timeout".
			ErrorLogger.log(mex);
			if (mex.getCode() == ErrorCodes.E_UNKNOWN_ERROR && 
					mex.getMessage() != null && mex.getMessage().length() > 0)
				return mex.getMessage();
			else
				return "" + mex.getCode();
		} catch (Throwable ex) {
			ErrorLogger.log(ex);
			return "" + ErrorCodes.E_UNKNOWN_ERROR;
		}
	}

	/**
	 * Passes pin and the UTF-8 bytes of data to the PKI facade's signData. Returns the signature
	 * through ByteArrayToHex with a space separator. A missing or empty pin or data gives the
	 * null-argument code. Both that check and the null-signature check throw MiddlewareException,
	 * so they share the catch with card errors.
	 */
	public String SignData(final String pin, final String data) {

		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				try {
					if (pin == null || "".equals(pin) ||
					data == null || "".equals(data))
						throw new MiddlewareException(ErrorCodes.E_NULL_ARGUMENT);
					// UTF-8 is set explicitly so the signed bytes do not depend on the platform
					// default charset.
					byte[] signature = reader.getPKIFacade().signData(pin,
							data.getBytes(StandardCharsets.UTF_8));

					if (signature == null)
						throw new MiddlewareException(ErrorCodes.E_PKI_SIGN_GENERAL);

					return Utils.ByteArrayToHex(signature, " ");

				} catch (MiddlewareException mex) {
					return "" + mex.getCode();
				} catch (java.lang.Exception ex) {
					return "" + ErrorCodes.E_UNKNOWN_ERROR;
				}

			}
		});
	}

	/**
	 * Like SignData, but data is Base64 text and is decoded before signing. The MIME decoder skips
	 * line breaks and any other characters outside the Base64 alphabet.
	 */
	public String SignDataBase64(final String pin, final String data) {

		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				try {
					if (pin == null || "".equals(pin) ||
					data == null || "".equals(data))
						throw new MiddlewareException(ErrorCodes.E_NULL_ARGUMENT);
					
					// Input the decoder rejects throws IllegalArgumentException, which ends as the
					// unknown-error code.
					byte[] binData = java.util.Base64.getMimeDecoder().decode(data);
					// Example: "!!" has no Base64 characters, decodes to zero bytes and returns
					// the null-argument code instead of signing nothing.
					if (binData == null || binData.length == 0)
						throw new MiddlewareException(ErrorCodes.E_NULL_ARGUMENT);
					
					byte[] signature = reader.getPKIFacade().signData(pin,
							binData);

					if (signature == null)
						throw new MiddlewareException(ErrorCodes.E_PKI_SIGN_GENERAL);

					return Utils.ByteArrayToHex(signature, " ");

				} catch (MiddlewareException mex) {
					return "" + mex.getCode();
				} catch (java.lang.Exception ex) {
					return "" + ErrorCodes.E_UNKNOWN_ERROR;
				}

			}
		});
	}
	
	/**
	 * Resets the PKI PIN to newPIN through the secure-messaging server at address. Returns "" when
	 * pkiResetPIN reports true, and the unblock-general code when it reports false. An empty
	 * address gives the address-empty code; middleware failures give their code.
	 */
	public String PKIResetPIN(String address, final String newPIN){
		
		client = new JSONSecureMessagingClient(address);
		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
							
				if (address == null || address.length() == 0)
				{
					return ""+ErrorCodes.E_REMOTE_SM_ADDRESS_EMPTY;
				}
				// Only length 4 passes. Example: "123", "12345" and "" all return the PIN-length
				// code, while "1234" proceeds.
				if(newPIN == null || newPIN.length() == 0 || newPIN.length() != 4){
					return ""+ErrorCodes.E_PKI_PIN_LENGTH_INCORRECT;
				}
				try{

					SecureMessagingActions actions = new SecureMessagingActions(reader);
					boolean pinReset = actions.pkiResetPIN(client, newPIN);

					if (pinReset)
						return "";
					else
						return ""+ErrorCodes.E_PKI_PIN_UNBLOCK_GENERAL;

				} catch(MiddlewareException e){
					return "" + e.getCode();
				}

			}
		});
	}

	
	/**
	 * Changes the PKI PIN through the facade without privileged wrapping or argument checks of its
	 * own. True gives "", false gives the change-general code, and unexpected exceptions give the
	 * unknown-error code.
	 */
	public String PKIChangePIN(String oldPIN, String newPIN){
		try
		{
			
			boolean status = reader.getPKIFacade().changePin(oldPIN, newPIN);

			if (status)
				return "";
			else
				return ""+ErrorCodes.E_PKI_PIN_CHANGE_GENERAL;

		}
		catch(MiddlewareException mex)
		{
			return  "" + mex.getCode();
		}
		catch(java.lang.Exception ex)
		{
			return  "" + ErrorCodes.E_UNKNOWN_ERROR;
		}
	}
	
	/**
	 * Passes pin and the UTF-8 bytes of data to the facade's authenticate call and returns the
	 * result in hex. A null data string throws inside the try, so it is reported as the
	 * unknown-error code rather than the null-argument code SignData uses. A null result gives the
	 * sign-general code.
	 */
	public String Authenticate(final String pin, final String data) {

		try {
			byte[] signature = reader.getPKIFacade().authenticate(pin,
					data.getBytes(StandardCharsets.UTF_8));

			if (signature == null)
				throw new MiddlewareException(ErrorCodes.E_PKI_SIGN_GENERAL);

			return Utils.ByteArrayToHex(signature, " ");

		} catch (MiddlewareException mex) {
			return "" + mex.getCode();
		} catch (java.lang.Exception ex) {
			return "" + ErrorCodes.E_UNKNOWN_ERROR;
		}

	}
	
	/**
	 * Same as Authenticate, but calls the facade's cached-PIN variant, so no PIN is passed in.
	 */
	public String AuthenticateWithPinCached(final String data) {
		try {
			byte[] signature = reader.getPKIFacade().authenticate_PinCached(data.getBytes(StandardCharsets.UTF_8));

			if (signature == null)
				throw new MiddlewareException(ErrorCodes.E_PKI_SIGN_GENERAL);

			return Utils.ByteArrayToHex(signature, " ");

		} catch (MiddlewareException mex) {
			return "" + mex.getCode();
		} catch (java.lang.Exception ex) {
			return "" + ErrorCodes.E_UNKNOWN_ERROR;
		}

	}
	
	/**
	 * exportCertificates has to run before getSignCertificate reads the result; the certificate's
	 * encoded form is returned in hex. A null certificate or a getEncoded failure ends as the
	 * unknown-error code.
	 */
	public String ReadSignCertificate(){

		try
		{

			reader.getPKIFacade().exportCertificates();
			Certificate cert = reader.getPKIFacade().getSignCertificate();

			return Utils.ByteArrayToHex(cert.getEncoded(), " ");

		}
		catch(MiddlewareException mex)
		{
			return  "" + mex.getCode();
		}
		catch(java.lang.Exception ex)
		{
			return  "" + ErrorCodes.E_UNKNOWN_ERROR;
		}
	}


	/**
	 * Same sequence for the authentication certificate; both readers call exportCertificates again
	 * on every request.
	 */
	public String ReadAuthCertificate(){

		try
		{
			reader.getPKIFacade().exportCertificates();
			Certificate cert = reader.getPKIFacade().getAuthCertificate();

			return Utils.ByteArrayToHex(cert.getEncoded(), " ");

		}
		catch(MiddlewareException mex)
		{
			return  "" + mex.getCode();
		}
		catch(java.lang.Exception ex)
		{
			return  "" + ErrorCodes.E_UNKNOWN_ERROR;
		}
	}
	
	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String GetServerAddress() {
		return serverAddress;
	}
	
	/**
	 * Draws the card holder photography, or the default image when no photography has been read.
	 * Drawing errors are ignored.
	 */
	@Override
	public void paint(Graphics g) {
		// Painting the parent first clears the area before the image goes over it.
		super.paint(g);

		BufferedImage image = null;
			// The photograph is decoded again on every paint. Without one, none.jpeg is loaded
			// through getResourceAsStream, relative to this class's package.
			try {
				if (Photography != null)
					image = ImageUtils.toImage(Photography);
				else
					image = ImageUtils.FiletoImage(EIDAApplet.class.getResourceAsStream("none.jpeg"));
				// The image is stretched to the applet's current width and height, whatever its
				// own proportions.
				g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
			} catch (Exception e) {

			}

	}

	/**
	 * Lifecycle hooks do nothing, so the reader context and the records already read stay in place
	 * across stop and start.
	 */
	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void destroy() {
	}

	public Object run() throws Exception {
		return null;
	}

	/**
	 * Component initialization.
	 */
	@Override
	public void init() {
		// A failure in jbInit is printed and not rethrown, so the applet still starts.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Signed-data and signature accessors return hex. Each reads publicData when it holds the
	 * field, otherwise publicDataEx, and returns "" when neither does.
	 */
	public String GetPhotography_DataSigned() {
		if (publicData != null && publicData.getPhotography_DataSigned() != null)
			return Utils.CharArrayToHex(publicData.getPhotography_DataSigned());
		else if (publicDataEx != null && publicDataEx.getPhotography_DataSigned() != null)
			return Utils.CharArrayToHex(publicDataEx.getPhotography_DataSigned());
		else
			return "";
	}

	public String GetCardHolderData_SF3_DataSigned() {
		if (publicData != null && publicData.getCardHolderData_SF3_DataSigned() != null)
			return Utils.CharArrayToHex(publicData
					.getCardHolderData_SF3_DataSigned());
		else if (publicDataEx != null && publicDataEx.getCardHolderData_SF3_DataSigned() != null)
			return Utils.CharArrayToHex(publicDataEx
					.getCardHolderData_SF3_DataSigned());
		else
			return "";
	}

	public String GetCardHolderData_SF5_DataSigned() {
		if (publicData != null && publicData.getCardHolderData_SF5_DataSigned() != null)
			return Utils.CharArrayToHex(publicData
					.getCardHolderData_SF5_DataSigned());
		else if (publicDataEx != null && publicDataEx.getCardHolderData_SF5_DataSigned() != null)
			return Utils.CharArrayToHex(publicDataEx
					.getCardHolderData_SF5_DataSigned());
		else
			return "";
	}

	public String GetPhotography_Signature() {
		if (publicData != null && publicData.getPhotography_Signature() != null)
			return Utils.CharArrayToHex(publicData.getPhotography_Signature());
		else if (publicDataEx != null && publicDataEx.getPhotography_Signature() != null)
			return Utils.CharArrayToHex(publicDataEx.getPhotography_Signature());
		else
			return "";
	}

	public String GetCardHolderData_SF3_Signature() {
		if (publicData != null && publicData.getCardHolderData_SF3_Signature() != null)
			return Utils.CharArrayToHex(publicData
					.getCardHolderData_SF3_Signature());
		else if (publicDataEx != null && publicDataEx.getCardHolderData_SF3_Signature() != null)
			return Utils.CharArrayToHex(publicDataEx
					.getCardHolderData_SF3_Signature());
		else
			return "";
	}

	public String GetCardHolderData_SF5_Signature() {
		if (publicData != null && publicData.getCardHolderData_SF5_Signature() != null)
			return Utils.CharArrayToHex(publicData
					.getCardHolderData_SF5_Signature());
		else if (publicDataEx != null && publicDataEx.getCardHolderData_SF5_Signature() != null)
			return Utils.CharArrayToHex(publicDataEx
					.getCardHolderData_SF5_Signature());
		else
			return "";
	}

	/**
	 * Names and numbers are decoded with CharArrayToUTF8String, coded values go out as hex, and
	 * dates go through CharArrayToStringDate. All of them use the same order: basic record first,
	 * then the extended one.
	 */
	public String GetIDNumber() {
		if (publicData != null && publicData.getIDNumber() != null)
			return Utils.CharArrayToUTF8String(publicData.getIDNumber());
		else if (publicDataEx != null && publicDataEx.getIDNumber() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getIDNumber());
		else
			return "";
	}

	public String GetCardNumber() {
		if (publicData != null && publicData.getCardNumber() != null)
			return Utils.CharArrayToUTF8String(publicData.getCardNumber());
		else if (publicDataEx != null && publicDataEx.getCardNumber() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getCardNumber());
		else
			return "";
	}

	/**
	 * Returns the stored photograph bytes in hex. It follows record precedence, not the
	 * Photography field that paint draws.
	 */
	public String GetPhotography() {
		if (publicData != null && publicData.getPhotography() != null)
			return Utils.CharArrayToHex(publicData.getPhotography());
		else if (publicDataEx != null && publicDataEx.getPhotography() != null)
			return Utils.CharArrayToHex(publicDataEx.getPhotography());
		else
			return "";
	}

	public String GetIDType() {
		if (publicData != null && publicData.getIDType() != null)
			return Utils.CharArrayToUTF8String(publicData.getIDType());
		else if (publicDataEx != null && publicDataEx.getIDType() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getIDType());
		else
			return "";
	}

	/**
	 * Example: after ReadPublicData and a later ReadPublicDataEx, this returns the date from the
	 * older basic record, because publicData is checked first and never cleared.
	 */
	public String GetIssueDate() {
		if (publicData != null && publicData.getIssueDate() != null)
			return Utils.CharArrayToStringDate(publicData.getIssueDate());
		else if (publicDataEx != null && publicDataEx.getIssueDate() != null)
			return Utils.CharArrayToStringDate(publicDataEx.getIssueDate());
		else
			return "";
	}

	public String GetExpiryDate() {
		if (publicData != null && publicData.getExpiryDate() != null)
			return Utils.CharArrayToStringDate(publicData.getExpiryDate());
		else if (publicDataEx != null && publicDataEx.getExpiryDate() != null)
			return Utils.CharArrayToStringDate(publicDataEx.getExpiryDate());
		else
			return "";
	}

	public String GetArabicTitle() {
		if (publicData != null && publicData.getArabicTitle() != null)
			return Utils.CharArrayToUTF8String(publicData.getArabicTitle());
		else if (publicDataEx != null && publicDataEx.getArabicTitle() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getArabicTitle());
		else
			return "";
	}

	public String GetArabicFullName() {
		if (publicData != null && publicData.getArabicFullName() != null)
			return Utils.CharArrayToUTF8String(publicData.getArabicFullName());
		else if (publicDataEx != null && publicDataEx.getArabicFullName() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getArabicFullName());
		else
			return "";
	}

	public String GetTitle() {
		if (publicData != null && publicData.getTitle() != null)
			return Utils.CharArrayToUTF8String(publicData.getTitle());
		else if (publicDataEx != null && publicDataEx.getTitle() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getTitle());
		else
			return "";
	}

	public String GetFullName() {
		if (publicData != null && publicData.getFullName() != null)
			return Utils.CharArrayToUTF8String(publicData.getFullName());
		else if (publicDataEx != null && publicDataEx.getFullName() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getFullName());
		else
			return "";
	}

	public String GetSex() {
		if (publicData != null && publicData.getSex() != null)
			return Utils.CharArrayToUTF8String(publicData.getSex());
		else if (publicDataEx != null && publicDataEx.getSex() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getSex());
		else
			return "";
	}

	public String GetArabicNationality() {
		if (publicData != null && publicData.getArabicNationality() != null)
			return Utils.CharArrayToUTF8String(publicData.getArabicNationality());
		else if (publicDataEx != null && publicDataEx.getArabicNationality() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getArabicNationality());
		else
			return "";
	}

	public String GetNationality() {
		if (publicData != null && publicData.getNationality() != null)
			return Utils.CharArrayToUTF8String(publicData.getNationality());
		else if (publicDataEx != null && publicDataEx.getNationality() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getNationality());
		else
			return "";
	}

	public String GetDateOfBirth() {
		if (publicData != null && publicData.getDateOfBirth() != null)
			return Utils.CharArrayToStringDate(publicData.getDateOfBirth());
		else if (publicDataEx != null && publicDataEx.getDateOfBirth() != null)
			return Utils.CharArrayToStringDate(publicDataEx.getDateOfBirth());
		else
			return "";
	}

	public String GetArabicMotherFirstName() {
		if (publicData != null && publicData.getArabicMotherFirstName() != null)
			return Utils.CharArrayToUTF8String(publicData
					.getArabicMotherFirstName());
		else if (publicDataEx != null && publicDataEx.getArabicMotherFirstName() != null)
			return Utils.CharArrayToUTF8String(publicDataEx
					.getArabicMotherFirstName());
		else
			return "";
	}

	public String GetMotherFirstName() {
		if (publicData != null && publicData.getMotherFirstName() != null)
			return Utils.CharArrayToUTF8String(publicData.getMotherFirstName());
		else if (publicDataEx != null && publicDataEx.getMotherFirstName() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getMotherFirstName());
		else
			return "";
	}

	/**
	 * Occupation comes back as a hex code, not text; GetOccupationEnglish and GetOccupationArabic
	 * give the text from the extended record.
	 */
	public String GetOccupation() {
		if (publicData != null && publicData.getOccupation() != null)
			return Utils.CharArrayToHex(publicData.getOccupation());
		else if (publicDataEx != null && publicDataEx.getOccupation() != null)
			return Utils.CharArrayToHex(publicDataEx.getOccupation());
		else
			return "";
	}

	/**
	 * Marital status is a hex code as well, read with the same precedence.
	 */
	public String GetMaritalStatus() {
		if (publicData != null && publicData.getMaritalStatus() != null)
			return Utils.CharArrayToHex(publicData.getMaritalStatus());
		else if (publicDataEx != null && publicDataEx.getMaritalStatus() != null)
			return Utils.CharArrayToHex(publicDataEx.getMaritalStatus());
		else
			return "";
	}

	public String GetFamilyID() {
		if (publicData != null && publicData.getFamilyID() != null)
			return Utils.CharArrayToUTF8String(publicData.getFamilyID());
		else if (publicDataEx != null && publicDataEx.getFamilyID() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getFamilyID());
		else
			return "";
	}

	public String GetHusbandIDN() {
		if (publicData != null && publicData.getHusbandIDN() != null)
			return Utils.CharArrayToUTF8String(publicData.getHusbandIDN());
		else if (publicDataEx != null && publicDataEx.getHusbandIDN() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHusbandIDN());
		else
			return "";
	}

	/**
	 * Sponsor type and sponsor number are returned as hex; sponsor name below is UTF-8 text.
	 */
	public String GetSponsorType() {
		if (publicData != null && publicData.getSponsorType() != null)
			return Utils.CharArrayToHex(publicData.getSponsorType());
		else if (publicDataEx != null && publicDataEx.getSponsorType() != null)
			return Utils.CharArrayToHex(publicDataEx.getSponsorType());
		else
			return "";
	}

	public String GetSponsorNumber() {
		if (publicData != null && publicData.getSponsorNumber() != null)
			return Utils.CharArrayToHex(publicData.getSponsorNumber());
		else if (publicDataEx != null && publicDataEx.getSponsorNumber() != null)
			return Utils.CharArrayToHex(publicDataEx.getSponsorNumber());
		else
			return "";
	}

	public String GetSponsorName() {
		if (publicData != null && publicData.getSponsorName() != null)
			return Utils.CharArrayToUTF8String(publicData.getSponsorName());
		else if (publicDataEx != null && publicDataEx.getSponsorName() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getSponsorName());
		else
			return "";
	}

	/**
	 * Residency type is a hex code, while residency number is text and the expiry date uses the
	 * date conversion.
	 */
	public String GetResidencyType() {
		if (publicData != null && publicData.getResidencyType() != null)
			return Utils.CharArrayToHex(publicData.getResidencyType());
		else if (publicDataEx != null && publicDataEx.getResidencyType() != null)
			return Utils.CharArrayToHex(publicDataEx.getResidencyType());
		else
			return "";
	}

	public String GetResidencyNumber() {
		if (publicData != null && publicData.getResidencyNumber() != null)
			return Utils.CharArrayToUTF8String(publicData.getResidencyNumber());
		else if (publicDataEx != null && publicDataEx.getResidencyNumber() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getResidencyNumber());
		else
			return "";
	}

	public String GetResidencyExpiryDate() {
		if (publicData != null && publicData.getResidencyExpiryDate() != null)
			return Utils.CharArrayToStringDate(publicData
					.getResidencyExpiryDate());
		else if (publicDataEx != null && publicDataEx.getResidencyExpiryDate() != null)
			return Utils.CharArrayToStringDate(publicDataEx
					.getResidencyExpiryDate());
		else
			return "";
	}

	public String GetMOIRootCertificate() {
		if (publicData != null && publicData.getMOIRootCertificate() != null)
			return Utils.CharArrayToHex(publicData.getMOIRootCertificate());
		else if (publicDataEx != null && publicDataEx.getMOIRootCertificate() != null)
			return Utils.CharArrayToHex(publicDataEx.getMOIRootCertificate());
		else
			return "";
	}

	/**
	 * Returns exactly what GetOccupation returns: the hex occupation code from either record.
	 */
	public String GetOccupationCode() {
		if (publicData != null && publicData.getOccupation() != null)
			return Utils.CharArrayToHex(publicData.getOccupation());
		else if (publicDataEx != null && publicDataEx.getOccupation() != null)
			return Utils.CharArrayToHex(publicDataEx.getOccupation());
		else
			return "";
	}
	
	/**
	 * From here on, accessors read only publicDataEx, so after a basic ReadPublicData alone they
	 * return "". Text is UTF-8 and codes are hex.
	 */
	public String GetOccupationEnglish() {
		if (publicDataEx != null && publicDataEx.getOccupationEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getOccupationEnglish());
		else
			return "";
	}
	
	public String GetOccupationArabic() {
		if (publicDataEx != null && publicDataEx.getOccupationArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getOccupationArabic());
		else
			return "";
	}
	
	/**
	 * Occupation field is returned as hex, unlike the text occupation getters around it.
	 */
	public String GetOccupationField() {
		if (publicDataEx != null && publicDataEx.getOccupationField() != null)
			return Utils.CharArrayToHex(publicDataEx.getOccupationField());
		else
			return "";
	}
	
	public String GetPlaceOfBirth() {
		if (publicDataEx != null && publicDataEx.getPlaceOfBirthEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getPlaceOfBirthEnglish());
		else
			return "";
	}
	
	public String GetPlaceOfBirth_Ar() {
		if (publicDataEx != null && publicDataEx.getPlaceOfBirthArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getPlaceOfBirthArabic());
		else
			return "";
	}
	
	public String GetOccupationType() {
		if (publicDataEx != null && publicDataEx.getOccupationTypeEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getOccupationTypeEnglish());
		else
			return "";
	}
	
	public String GetOccupationType_Ar() {
		if (publicDataEx != null && publicDataEx.getOccupationTypeArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getOccupationTypeArabic());
		else
			return "";
	}
	
	/**
	 * Company name from the top level of the extended record, distinct from
	 * GetWorkAddress_CompanyName.
	 */
	public String GetCompanyName() {
		if (publicDataEx != null && publicDataEx.getCompanyNameEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getCompanyNameEnglish());
		else
			return "";
	}
	public String GetCompanyName_Ar() {
		if (publicDataEx != null && publicDataEx.getCompanyNameArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getCompanyNameArabic());
		else
			return "";
	}
	
	/**
	 * Passport fields need a read that filled publicDataEx. Number, country and descriptions are
	 * text, the type is hex, and dates use CharArrayToStringDate.
	 */
	public String GetPassportNumber() {
		if (publicDataEx != null && publicDataEx.getPassportNumber() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getPassportNumber());
		else
			return "";
	}
	
	public String GetPassportType() {
		if (publicDataEx != null && publicDataEx.getPassportType() != null)
			return Utils.CharArrayToHex(publicDataEx.getPassportType());
		else
			return "";
	}
	
	public String GetPassportIssueDate() {
		if (publicDataEx != null && publicDataEx.getPassportIssueDate() != null)
			return Utils.CharArrayToStringDate(publicDataEx.getPassportIssueDate());
		else
			return "";
	}
	
	public String GetPassportExpiryDate() {
		if (publicDataEx != null && publicDataEx.getPassportExpiryDate() != null)
			return Utils.CharArrayToStringDate(publicDataEx.getPassportExpiryDate());
		else
			return "";
	}
	
	public String GetPassportCountry() {
		if (publicDataEx != null && publicDataEx.getPassportCountry() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getPassportCountry());
		else
			return "";
	}
	
	public String GetPassportCountryDesc() {
		if (publicDataEx != null && publicDataEx.getPassportCountryDescriptionEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getPassportCountryDescriptionEnglish());
		else
			return "";
	}
	
	public String GetPassportCountryDesc_Ar() {
		if (publicDataEx != null && publicDataEx.getPassportCountryDescriptionArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getPassportCountryDescriptionArabic());
		else
			return "";
	}
	
	/**
	 * Sponsor unified number exists only on the extended record, as UTF-8 text.
	 */
	public String GetSponsorUnifiedNumber() {
		if (publicDataEx != null && publicDataEx.getSponsorUnifiedNumber() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getSponsorUnifiedNumber());
		else
			return "";
	}

	public String GetMotherFullName() {
		if (publicDataEx != null && publicDataEx.getMotherFullNameEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getMotherFullNameEnglish());
		else
			return "";
	}
	
	public String GetMotherFullName_Ar() {
		if (publicDataEx != null && publicDataEx.getMotherFullNameArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getMotherFullNameArabic());
		else
			return "";
	}

	/**
	 * Degree, field of study, place of study and qualification accessors come in English and
	 * Arabic text pairs plus hex codes.
	 */
	public String GetDegreeDesc() {
		if (publicDataEx != null && publicDataEx.getDegreeDescriptionEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getDegreeDescriptionEnglish());
		else
			return "";
	}
	
	public String GetDegreeDesc_Ar() {
		if (publicDataEx != null && publicDataEx.getDegreeDescriptionArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getDegreeDescriptionArabic());
		else
			return "";
	}
	
	/**
	 * The field-of-study code is hex, taken from getFieldofStudy; the two getters below give its
	 * English and Arabic text.
	 */
	public String GetFieldOfStudy_Code() {
		if (publicDataEx != null && publicDataEx.getFieldofStudy() != null)
			return Utils.CharArrayToHex(publicDataEx.getFieldofStudy());
		else
			return "";
	}
	
	public String GetFieldOfStudy() {
		if (publicDataEx != null && publicDataEx.getFieldofStudyEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getFieldofStudyEnglish());
		else
			return "";
	}
	
	public String GetFieldOfStudy_Ar() {
		if (publicDataEx != null && publicDataEx.getFieldofStudyArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getFieldofStudyArabic());
		else
			return "";
	}
	
	public String GetPlaceOfStudy() {
		if (publicDataEx != null && publicDataEx.getPlaceofStudyEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getPlaceofStudyEnglish());
		else
			return "";
	}
	
	public String GetPlaceOfStudy_Ar() {
		if (publicDataEx != null && publicDataEx.getPlaceofStudyArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getPlaceofStudyArabic());
		else
			return "";
	}
	
	/**
	 * Graduation date goes through the date conversion; "" when there is no extended record or no
	 * date.
	 */
	public String GetGraduationDate() {
		if (publicDataEx != null && publicDataEx.getDateofGraduation() != null)
			return Utils.CharArrayToStringDate(publicDataEx.getDateofGraduation());
		else
			return "";
	}
	/**
	 * Qualification level is a hex code; its descriptions follow as text.
	 */
	public String GetQualificationLevel() {
		if (publicDataEx != null && publicDataEx.getQualificationLevel() != null)
			return Utils.CharArrayToHex(publicDataEx.getQualificationLevel());
		else
			return "";
	}
	
	public String GetQualificationLevelDesc() {
		if (publicDataEx != null && publicDataEx.getQualificationLevelDescriptionEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getQualificationLevelDescriptionEnglish());
		else
			return "";
	}
	
	public String GetQualificationLevelDesc_Ar() {
		if (publicDataEx != null && publicDataEx.getQualificationLevelDescriptionArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getQualificationLevelDescriptionArabic());
		else
			return "";
	}
	
	/**
	 * The only accessor wrapped in doPrivileged; it returns the holder's signature image as Base64
	 * rather than hex.
	 */
	public String GetHolderSignatureImage() {
		return AccessController.doPrivileged(new PrivilegedAction<String>() {

			@Override
			public String run() {
				if (publicDataEx != null && publicDataEx.getHolderSignatureImage() != null)
					return Utils.CharArrayToBase64(publicDataEx.getHolderSignatureImage());
				else
					return "";
			}
		});
	}
	
	/**
	 * Home address accessors check three levels (record, address block and field), so a missing
	 * address block gives "" rather than an exception. Description, street, building, phone,
	 * email, PO box and flat fields are UTF-8 text; each Code accessor returns hex.
	 */
	public String GetHomeAddress_EmirateDesc() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getEmirateDescriptionEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getEmirateDescriptionEnglish());
		else
			return "";
	}
	
	public String GetHomeAddress_EmirateDesc_Ar() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getEmirateDescriptionArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getEmirateDescriptionArabic());
		else
			return "";
	}
	
	public String GetHomeAddress_CityDesc() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getCityDescriptionEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getCityDescriptionEnglish());
		else
			return "";
	}
	
	public String GetHomeAddress_CityDesc_Ar() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getCityDescriptionArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getCityDescriptionArabic());
		else
			return "";
	}
	
	public String GetHomeAddress_Street() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getStreetEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getStreetEnglish());
		else
			return "";
	}
	
	public String GetHomeAddress_Street_Ar() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getStreetArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getStreetArabic());
		else
			return "";
	}
	
	public String GetHomeAddress_AreaDesc() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getAreaDescriptionEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getAreaDescriptionEnglish());
		else
			return "";
	}
	
	public String GetHomeAddress_AreaDesc_Ar() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getAreaDescriptionArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getAreaDescriptionArabic());
		else
			return "";
	}
	
	public String GetHomeAddress_Building() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getBuildingNameEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getBuildingNameEnglish());
		else
			return "";
	}
	
	public String GetHomeAddress_Building_Ar() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getBuildingNameArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getBuildingNameArabic());
		else
			return "";
	}
	
	public String GetHomeAddress_MobilePhoneNumber() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getMobilePhoneNumber() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getMobilePhoneNumber());
		else
			return "";
	}
	
	public String GetHomeAddress_ResidentPhoneNumber() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getResidentPhoneNumber() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getResidentPhoneNumber());
		else
			return "";
	}
	
	public String GetHomeAddress_Email() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getEmail() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getEmail());
		else
			return "";
	}
	
	/**
	 * The address-type code and the location, emirate, city and area codes below go out as hex,
	 * unlike the neighbouring text fields.
	 */
	public String GetHomeAddress_AddressTypeCode() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getAddressTypeCode() != null)
			return Utils.CharArrayToHex(publicDataEx.getHomeAdress().getAddressTypeCode());
		else
			return "";
	}
	
	public String GetHomeAddress_LocationCode() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getLocationCode() != null)
			return Utils.CharArrayToHex(publicDataEx.getHomeAdress().getLocationCode());
		else
			return "";
	}
	
	public String GetHomeAddress_EmirateCode() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getEmirateCode() != null)
			return Utils.CharArrayToHex(publicDataEx.getHomeAdress().getEmirateCode());
		else
			return "";
	}
	
	public String GetHomeAddress_CityCode() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getCityCode() != null)
			return Utils.CharArrayToHex(publicDataEx.getHomeAdress().getCityCode());
		else
			return "";
	}
	
	public String GetHomeAddress_POBox() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getPOBox() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getPOBox());
		else
			return "";
	}
	
	public String GetHomeAddress_AreaCode() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getAreaCode() != null)
			return Utils.CharArrayToHex(publicDataEx.getHomeAdress().getAreaCode());
		else
			return "";
	}
	
	/**
	 * Flat number exists only on the home address; the work address has a company name instead.
	 */
	public String GetHomeAddress_FlatNumber() {
		if (publicDataEx != null && publicDataEx.getHomeAdress() != null &&
				publicDataEx.getHomeAdress().getFlatNo() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getHomeAdress().getFlatNo());
		else
			return "";
	}
	
	/**
	 * Work address accessors use the same three-level check on getWorkAdress. The work record has
	 * a land phone and company name where the home record has a resident phone and flat number.
	 */
	public String GetWorkAddress_EmirateDesc() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getEmirateDescriptionEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getEmirateDescriptionEnglish());
		else
			return "";
	}
	
	public String GetWorkAddress_EmirateDesc_Ar() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getEmirateDescriptionArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getEmirateDescriptionArabic());
		else
			return "";
	}
	
	public String GetWorkAddress_CityDesc() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getCityDescriptionEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getCityDescriptionEnglish());
		else
			return "";
	}
	
	public String GetWorkAddress_CityDesc_Ar() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getCityDescriptionArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getCityDescriptionArabic());
		else
			return "";
	}
	
	public String GetWorkAddress_Street() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getStreetEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getStreetEnglish());
		else
			return "";
	}
	
	public String GetWorkAddress_Street_Ar() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getStreetArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getStreetArabic());
		else
			return "";
	}
	
	public String GetWorkAddress_AreaDesc() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getAreaDescriptionEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getAreaDescriptionEnglish());
		else
			return "";
	}
	
	public String GetWorkAddress_AreaDesc_Ar() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getAreaDescriptionArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getAreaDescriptionArabic());
		else
			return "";
	}
	
	public String GetWorkAddress_Building() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getBuildingNameEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getBuildingNameEnglish());
		else
			return "";
	}
	
	public String GetWorkAddress_Building_Ar() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getBuildingNameArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getBuildingNameArabic());
		else
			return "";
	}
	
	public String GetWorkAddress_MobilePhoneNumber() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getMobilePhoneNumber() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getMobilePhoneNumber());
		else
			return "";
	}
	
	/**
	 * Land phone number exists only on the work address.
	 */
	public String GetWorkAddress_LandPhoneNumber() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getLandPhoneNo() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getLandPhoneNo());
		else
			return "";
	}
	
	public String GetWorkAddress_Email() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getEmail() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getEmail());
		else
			return "";
	}
	
	/**
	 * Work address codes are hex, matching the home address code accessors.
	 */
	public String GetWorkAddress_AddressTypeCode() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getAddressTypeCode() != null)
			return Utils.CharArrayToHex(publicDataEx.getWorkAdress().getAddressTypeCode());
		else
			return "";
	}
	
	public String GetWorkAddress_LocationCode() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getLocationCode() != null)
			return Utils.CharArrayToHex(publicDataEx.getWorkAdress().getLocationCode());
		else
			return "";
	}
	
	public String GetWorkAddress_EmirateCode() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getEmirateCode() != null)
			return Utils.CharArrayToHex(publicDataEx.getWorkAdress().getEmirateCode());
		else
			return "";
	}
	
	public String GetWorkAddress_CityCode() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getCityCode() != null)
			return Utils.CharArrayToHex(publicDataEx.getWorkAdress().getCityCode());
		else
			return "";
	}
	
	public String GetWorkAddress_POBox() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getPOBox() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getPOBox());
		else
			return "";
	}
	
	public String GetWorkAddress_AreaCode() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getAreaCode() != null)
			return Utils.CharArrayToHex(publicDataEx.getWorkAdress().getAreaCode());
		else
			return "";
	}
	
	/**
	 * Company name from the work address block, separate from the top-level GetCompanyName.
	 */
	public String GetWorkAddress_CompanyName() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getCompanyNameEnglish() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getCompanyNameEnglish());
		else
			return "";
	}
	
	public String GetWorkAddress_CompanyName_Ar() {
		if (publicDataEx != null && publicDataEx.getWorkAdress() != null &&
				publicDataEx.getWorkAdress().getCompanyNameArabic() != null)
			return Utils.CharArrayToUTF8String(publicDataEx.getWorkAdress().getCompanyNameArabic());
		else
			return "";
	}

	/**
	 * Component initialization.
	 * 
	 * @throws java.lang.Exception
	 */
	private void jbInit() throws Exception {
		// With a null layout, no layout manager positions children, and paint fills the whole
		// applet area itself.
		this.getContentPane().setLayout(null);
	}

	/**
	 * Only a case-insensitive "true" gives true. Null, "1", "yes" and " true" with a leading space
	 * all give false. Example: ReadPublicData("TRUE", "no", ...) refreshes but skips the
	 * photograph.
	 */
	private boolean StringToBoolean(String value) {
		if (value != null && value.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

}
