package com.mivorio.dev260045.app480538;
