/*
 * Unchecked exception for third-party interface failures, with a message built from the current
 * thread's sync type name and the error content of an ExInterExceptionType.
 */
package np.tcm.edc.common.exception;

import np.framework.common.util.data.Common;
import np.tcm.edc.common.util.interfacetest.ExternalInterfaceLocalThread;
import np.tcm.edc.enums.ExInterExceptionType;

/**
 * 第三方接口异常
 *
 */
public class ExternalInterfaceException extends RuntimeException {
	
	private ExInterExceptionType exceptionType;

	public ExternalInterfaceException(ExInterExceptionType exceptionType, Throwable cause) {
		super( getMessage(exceptionType, null), cause );
		this.exceptionType =  exceptionType;
	}

	/**
	 * Gives "第三方接口", then " name " if the thread's name is non-empty, then the type's error
	 * content and "!". The constructor always passes a null extraMsg, so nothing follows that.
	 */
	private static String getMessage( ExInterExceptionType exceptionType, String extraMsg ) {
		StringBuilder sb = new StringBuilder( 8 );
		sb.append( "第三方接口" );
		if( !Common.isEmpty( ExternalInterfaceLocalThread.getSynTypeName() ) ) {
			sb.append( " " ).append( ExternalInterfaceLocalThread.getSynTypeName() ).append( " " );
		}
		sb.append(exceptionType.getErrorContent()).append("!");
		if( !Common.isEmpty( extraMsg ) ) {
			sb.append( " " ).append( extraMsg );
		}
		return sb.toString();
	}

}
