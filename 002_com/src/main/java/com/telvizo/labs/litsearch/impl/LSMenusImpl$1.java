package com.telvizo.labs.litsearch.impl;
